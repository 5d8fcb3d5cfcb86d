/*
 * Runs background removal on the device. Picked bytes are decoded and shown at once, then
 * segmented off the main thread. A returned mask is applied through cutoutWithMask and stored as
 * the result; a null mask leaves the result empty and sets a hint instead. The state holders are
 * handed to the content builder, and the saver callback reports how saving went. checkerboard
 * paints the backdrop that makes transparent pixels visible.
 */
package ru.milaria.app.ui.editor

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.milaria.app.core.decodeImageBitmap
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.core.rememberImageSaver
import ru.milaria.app.core.segmentSubjectMask

/**
 * Background removal on the device: the picked image is segmented, cut out along the subject and
 * shown on a checkerboard; the cut-out can be saved to the gallery.
 */
data class LocalRmbgScreen(val toolKey: String) : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val s = LocalStrings.current
        // Keyed on toolKey, so the lookup reruns only when the screen is built for a different
        // tool.
        val tool = remember(toolKey) { editorToolByKey(toolKey) }
        val scope = rememberCoroutineScope()
        val bitmap = remember { mutableStateOf<ImageBitmap?>(null) }
        val result = remember { mutableStateOf<ImageBitmap?>(null) }
        val processing = remember { mutableStateOf(false) }
        val saving = remember { mutableStateOf(false) }
        val hint = remember { mutableStateOf<String?>(null) }
        // Whatever the outcome, the callback clears the saving flag and turns the boolean into a
        // success or failure hint.
        val saveImage = rememberImageSaver { saved ->
            saving.value = false
            hint.value = if (saved) s.savedToGallery else s.saveFailed
        }
        // Result and hint are cleared before processing starts, so an earlier cut-out or message
        // is never shown next to a new image; decoding itself runs on the calling thread.
        val applyImage: (ByteArray) -> Unit = { bytes ->
            val src = decodeImageBitmap(bytes)
            bitmap.value = src
            result.value = null
            hint.value = null
            processing.value = true
            scope.launch {
                // No subject leaves no result and says so.
                result.value = withContext(Dispatchers.Default) { segmentSubjectMask(src)?.let { cutoutWithMask(src, it) } }
                // Read after the assignment, so a null from segmentation shows the no-object hint.
                if (result.value == null) hint.value = s.noObjectFound
                processing.value = false
            }
        }
        // LocalRmbgTopBar returns a composable lambda that is invoked inside the slot;
        // LocalRmbgContent likewise returns a function of the scaffold padding.
        Scaffold(topBar = { LocalRmbgTopBar(tool, s, navigator)() }) { padding ->
            LocalRmbgContent(tool, s, bitmap.value, applyImage, scope, saveImage, result, processing, saving, hint)(padding)
        }
    }
}

/** Шахматный фон под изображением, чтобы была видна прозрачность. */
internal fun Modifier.checkerboard(cell: Float = 24f): Modifier = drawBehind {
    val light = Color(0xFFE9E9EC)
    val dark = Color(0xFFCFCFD6)
    drawRect(light)
    var y = 0f
    var row = 0
    while (y < size.height) {
        // Odd rows start one cell in, which staggers the dark squares; with cell 24 and width 100,
        // row 0 draws at x 0, 48 and 96 and row 1 at 24 and 72, and the last square may run past
        // the edge.
        var x = if (row % 2 == 0) 0f else cell
        while (x < size.width) {
            drawRect(dark, topLeft = Offset(x, y), size = Size(cell, cell))
            x += cell * 2
        }
        y += cell
        row++
    }
}
