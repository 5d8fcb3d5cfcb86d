/*
 * Adapts a span function that needs the scope, index and item to the scope-and-index form,
 * fetching the item from items.
 */
package ru.milaria.app.ui.gallery

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import ru.milaria.app.data.generation.GeneratedImage

class GalleryItemSpan(
    private val span: (LazyGridItemSpanScope, index: Int, item: GeneratedImage) -> GridItemSpan,
    private val items: List<GeneratedImage>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * An index outside items throws.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, index, items[index])
}
