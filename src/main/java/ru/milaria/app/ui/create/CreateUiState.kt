/*
 * Holds what the create screen shows: a loading flag, model, feed and banner lists, and an
 * optional error message.
 */
package ru.milaria.app.ui.create

import ru.milaria.app.data.generation.AiModelDto
import ru.milaria.app.data.generation.BannerDto
import ru.milaria.app.data.generation.GalleryItemDto

/**
 * Defaults describe a screen still loading, with empty lists and no error.
 */
data class CreateUiState(
    val loading: Boolean = true,
    val models: List<AiModelDto> = emptyList(),
    val feed: List<GalleryItemDto> = emptyList(),
    val banners: List<BannerDto> = emptyList(),
    val error: String? = null,
)
