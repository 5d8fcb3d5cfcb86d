package ru.milaria.app.ui.gallery

import ru.milaria.app.data.generation.GeneratedImage

/**
 * Starts as loading so the first frame shows progress before any fetch completes.
 */
data class GalleryUiState(
    val loading: Boolean = true,
    val images: List<GeneratedImage> = emptyList(),
    val onlyFavorites: Boolean = false,
    val error: String? = null,
) {
    /** Filtered view derived from [images]; the original list is left unchanged. */
    val visible: List<GeneratedImage> get() = if (onlyFavorites) images.filter { it.favorite } else images
}
