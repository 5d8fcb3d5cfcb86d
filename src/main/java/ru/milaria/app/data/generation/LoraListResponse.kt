/*
 * Serializable list response; projects and loras each default to an empty list when the key is
 * absent.
 */
package ru.milaria.app.data.generation

import kotlinx.serialization.Serializable

@Serializable
data class LoraListResponse(
    val projects: List<LoraProject> = emptyList(),
    val loras: List<LoraDto> = emptyList(),
)
