/*
 * Click callback asking the model to toggle one image's favorite status by asset id.
 */
package ru.milaria.app.ui.gallery

import ru.milaria.app.data.generation.GeneratedImage

internal class ToggleFavorite(
    private val model: GalleryScreenModel,
    private val img: GeneratedImage,
) : () -> Unit {
    override fun invoke() {
        model.toggleFavorite(img.assetId)
    }
}
