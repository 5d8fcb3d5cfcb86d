package ru.milaria.app.ui.gallery

import ru.milaria.app.data.generation.GeneratedImage

class GalleryItemContentType(
    private val items: List<GeneratedImage>,
) : (Int) -> Nothing? {
    /**
     * Always returns null, but an index out of range still throws.
     */
    override fun invoke(index: Int): Nothing? {
        // Only the bounds check of the item access; no content type is assigned.
        items[index]
        return null
    }
}
