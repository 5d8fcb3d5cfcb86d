package ru.milaria.app.data.generation

import kotlinx.serialization.Serializable

/**
 * Одна публикация галереи.
 */
@Serializable
data class GalleryItemDto(
    val id: Int,
    val url: String,
    val modelId: Int? = null,
    val modelName: String? = null,
    val prompt: String? = null,
    val negativePrompt: String? = null,
    val author: GalleryAuthorDto? = null,
    val likes: Int = 0,
    val likedByMe: Boolean = false,
    val shareUrl: String? = null,
    val shareText: String? = null,
)
