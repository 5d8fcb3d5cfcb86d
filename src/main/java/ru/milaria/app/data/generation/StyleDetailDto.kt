/*
 * Carries one style's details as a serializable data class.
 */
package ru.milaria.app.data.generation

import kotlinx.serialization.Serializable

/**
 * Keys other than id and name may be absent and then take empty, zero or false defaults.
 */
@Serializable
data class StyleDetailDto(
    val id: Int,
    val name: String,
    val category: String = "",
    val description: String = "",
    val costPerImage: Int = 0,
    val supportsNegativePrompt: Boolean = false,
    val supportsTransform: Boolean = false,
    val examples: List<String> = emptyList(),
    val usageCount: Int = 0,
)
