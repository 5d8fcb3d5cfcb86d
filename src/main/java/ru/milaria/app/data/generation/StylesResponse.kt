/*
 * Wraps category names and style items, and missing keys decode as empty lists.
 */
package ru.milaria.app.data.generation

import kotlinx.serialization.Serializable

@Serializable
data class StylesResponse(
    val categories: List<String> = emptyList(),
    val items: List<StyleDto> = emptyList(),
)
