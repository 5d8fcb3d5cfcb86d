package ru.milaria.app.data.generation

import kotlinx.serialization.Serializable

/**
 * Краткая сводка генерации.
 */
@Serializable
data class GenerationSummary(
    val id: Int,
    val status: String,
    val final: Boolean = false,
    val prompt: String = "",
    val model: String? = null,
    val images: List<String> = emptyList(),
    val createdAt: String? = null,
)
