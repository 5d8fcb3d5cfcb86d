/*
 * Decodes a generation's status from JSON; missing fields mean not final, no error, no images.
 */
package ru.milaria.app.data.generation

import kotlinx.serialization.Serializable

@Serializable
data class GenerationStatusDto(
    val status: String,
    val final: Boolean = false,
    val error: String? = null,
    val images: List<String> = emptyList(),
)
