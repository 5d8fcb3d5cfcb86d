/*
 * Renders one grid cell: takes the item at the given index and hands it to GalleryItem with
 * remembered open and favorite callbacks, so the same callback objects are reused across
 * recompositions while their keys stay equal.
 */
package ru.milaria.app.ui.gallery

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import cafe.adriel.voyager.navigator.Navigator
import ru.milaria.app.data.generation.GeneratedImage

class GridItemContent(
    private val items: List<GeneratedImage>,
    private val uiState: State<GalleryUiState>,
    private val rootNavigator: Navigator,
    private val model: GalleryScreenModel,
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {

        val item = items[index]
        // Keyed on index rather than item, since the viewer is opened by position.
        val onOpen = remember(uiState, rootNavigator, index) {
            OpenPhotoViewer(rootNavigator, index, uiState)
        }
        val onFavorite = remember(model, item) {
            ToggleFavorite(model, item)
        }
        GalleryItem(
            item = item,
            onOpen = onOpen,
            onToggleFavorite = onFavorite,
        )
    }
}
