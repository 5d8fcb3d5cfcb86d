package ru.milaria.app.data.generation

import kotlinx.serialization.Serializable

/** Пагинированный список. */
@Serializable
data class ImagesResponse(
    val images: List<GeneratedImage> = emptyList(),
    val total: Int = 0,
    val page: Int = 1,
    val perPage: Int = 0,
)
