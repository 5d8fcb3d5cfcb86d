/*
 * Pushes a photo viewer over the visible gallery images, opened at a fixed index.
 */
package ru.milaria.app.ui.gallery

import androidx.compose.runtime.State
import cafe.adriel.voyager.navigator.Navigator
import ru.milaria.app.ui.photo.PhotoItem
import ru.milaria.app.ui.photo.PhotoViewerScreen

/** Открывает [PhotoViewerScreen] для [index]-й видимой картинки. */
internal class OpenPhotoViewer(
    private val navigator: Navigator,
    private val index: Int,
    private val uiState: State<GalleryUiState>,
) : () -> Unit {
    override fun invoke() {
        // Reads the state on each call, so the viewer gets the visible list current at click time.
        val items = uiState.value.visible.map { PhotoItem(it.url, it.prompt) }
        navigator.push(PhotoViewerScreen(items, index))
    }
}
