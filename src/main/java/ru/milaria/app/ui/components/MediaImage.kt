/*
 * Composables that show backend images. MediaImage takes ApiConfig from Koin, passes the path
 * through its absoluteUrl and hands the result to Coil's AsyncImage. ZoomableImage wraps
 * MediaImage in a Box whose pointer handler keeps a scale and a pan offset in Compose state. The
 * image's graphics layer reads both values, so each gesture step redraws it.
 */
package ru.milaria.app.ui.components

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.layout.ContentScale
import coil3.compose.AsyncImage
import org.koin.compose.koinInject
import ru.milaria.app.core.ApiConfig

/** An image from the backend; a relative media path is resolved against the API host. */
@Composable
fun MediaImage(path: String, modifier: Modifier = Modifier, contentScale: ContentScale = ContentScale.Crop) {
    // ApiConfig is looked up from Koin in each composition of this image, not passed in by the
    // caller.
    val config = koinInject<ApiConfig>()
    AsyncImage(model = config.absoluteUrl(path), contentDescription = null, modifier = modifier, contentScale = contentScale)
}

/** A backend image that pinches to zoom (1..5x) and pans while zoomed. */
@Composable
fun ZoomableImage(path: String, modifier: Modifier = Modifier) {
    // Scale starts at 1x. Because it is remembered state, the zoom survives recomposition but
    // resets when the composable leaves composition.
    var scale by remember { mutableFloatStateOf(1f) }
    var offset by remember { mutableStateOf(Offset.Zero) }
    Box(
        modifier.pointerInput(Unit) {
            // A one-finger drag at 1x is left unconsumed, so a surrounding pager still swipes.
            awaitEachGesture {
                // requireUnconsumed = false lets a gesture start even if another handler has
                // already consumed the first down event.
                awaitFirstDown(requireUnconsumed = false)
                do {
                    val event = awaitPointerEvent()
                    val zoom = event.calculateZoom()
                    // Input is handled only while pinching or already zoomed in. A plain drag at
                    // 1x has zoom exactly 1 and falls through untouched.
                    if (zoom != 1f || scale > 1f) {
                        // For example, a scale of 4 times a pinch of 1.5 gives 6, which is clamped
                        // to 5. Pinching out at 1x (1 × 0.8) stays at 1.
                        scale = (scale * zoom).coerceIn(1f, 5f)
                        // Returning to 1x drops any pan, so the image is centered again. While
                        // zoomed, the offset builds up with no bound.
                        offset = if (scale == 1f) Offset.Zero else offset + event.calculatePan()
                        // Only moved pointers are consumed, which keeps this gesture from also
                        // scrolling a parent.
                        event.changes.forEach { if (it.positionChanged()) it.consume() }
                    }
                } while (event.changes.any { it.pressed })
            }
        },
    ) {
        // matchParentSize gives the image the Box's size from the caller's modifier. Fit shows the
        // whole picture at 1x, and the scale is applied about the layer's center.
        MediaImage(
            path,
            Modifier.matchParentSize().graphicsLayer {
                scaleX = scale
                scaleY = scale
                translationX = offset.x
                translationY = offset.y
            },
            contentScale = ContentScale.Fit,
        )
    }
}
