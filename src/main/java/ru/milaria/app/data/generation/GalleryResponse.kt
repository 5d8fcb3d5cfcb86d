package ru.milaria.app.data.generation

import kotlinx.serialization.Serializable

/** The public feed. */
@Serializable
data class GalleryResponse(val items: List<GalleryItemDto> = emptyList())
