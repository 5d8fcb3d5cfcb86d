/*
 * Maps a grid index to a key computed from the style at that index.
 */
package ru.milaria.app.ui.models

import ru.milaria.app.data.generation.StyleDto

internal class StyleKey(
    private val key: (StyleDto) -> Any,
    private val items: List<StyleDto>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
