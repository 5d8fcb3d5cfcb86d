/*
 * Serializable image record keyed by id; a missing url decodes to its empty default.
 */
package ru.milaria.app.data.generation

import kotlinx.serialization.Serializable

@Serializable
data class LoraImage(
    val id: Int,
    val url: String = ""
)
