/*
 * Lets a span function written per style serve a lazy grid that asks for spans by index.
 */
package ru.milaria.app.ui.models

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import ru.milaria.app.data.generation.StyleDto

internal class StyleSpan(
    private val span: (LazyGridItemSpanScope, StyleDto) -> GridItemSpan,
    private val items: List<StyleDto>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // The grid's span scope is passed through unchanged.
        return span(scope, items[index])
    }
}
