/*
 * Models one generation record decoded by kotlinx.serialization, where defaults let sparse
 * payloads decode.
 */
package ru.milaria.app.data.generation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id and status lack defaults, so a payload missing either fails to decode, while other
 * absent keys take their defaults.
 */
@Serializable
data class GenerationDetail(
    val id: Int,
    val status: String,
    @SerialName("final") val final: Boolean = false,
    val prompt: String = "",
    val images: List<String> = emptyList(),
    val negativePrompt: String? = null,
    val tokenCost: Int = 0,
    val error: String? = null,
    val createdAt: String? = null,
    val finishedAt: String? = null,
    val etaSeconds: Int? = null,
)
