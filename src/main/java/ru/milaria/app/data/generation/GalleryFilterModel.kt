/*
 * Serializable gallery filter pairing an integer id with a name; decoding requires both fields,
 * having no defaults.
 */
package ru.milaria.app.data.generation

import kotlinx.serialization.Serializable

@Serializable
data class GalleryFilterModel(val id: Int, val name: String)
