/*
 * Maps a grid index to its style's content type through the given function.
 */
package ru.milaria.app.ui.models

import ru.milaria.app.data.generation.StyleDto

internal class StyleContentType(
    private val contentType: (StyleDto) -> Any?,
    private val items: List<StyleDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
