/*
 * Serializable style record in which only id and name are required, while missing keys take their
 * defaults.
 */
package ru.milaria.app.data.generation

import kotlinx.serialization.Serializable

@Serializable
data class StyleDto(
    val id: Int,
    val name: String,
    val category: String = "",
    val costPerImage: Int = 0,
    val badge: String? = null,
    val coverUrl: String = "",
)
