/*
 * Serializable gallery author record; defaults let decoding succeed when username or avatarUrl is
 * absent.
 */
package ru.milaria.app.data.generation

import kotlinx.serialization.Serializable

@Serializable
data class GalleryAuthorDto(
    val username: String = "",
    val avatarUrl: String? = null
)
