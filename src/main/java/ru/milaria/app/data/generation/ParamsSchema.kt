/*
 * Holds a generation parameter schema decoded with kotlinx.serialization; every property has a
 * default, so JSON lacking a key still decodes.
 */
package ru.milaria.app.data.generation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Snake_case JSON keys map to the camelCase properties through SerialName.
 */
@Serializable
data class ParamsSchema(
    val fields: List<ParamField> = emptyList(),
    val negative: Boolean = false,
    @SerialName("image_inputs") val imageInputs: Int = 0,
    /** Значение силы изменения (denoise) по умолчанию. */
    @SerialName("denoise_default") val denoiseDefault: Double? = null,
    @SerialName("hydra_mode") val hydraMode: String? = null,
)
