/*
 * Turns an (index, item) key function into an index-only one by reading items[index] first.
 */
package ru.milaria.app.ui.gallery

import ru.milaria.app.data.generation.GeneratedImage

class GalleryItemKey(
    private val key: (index: Int, item: GeneratedImage) -> Any,
    private val items: List<GeneratedImage>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
