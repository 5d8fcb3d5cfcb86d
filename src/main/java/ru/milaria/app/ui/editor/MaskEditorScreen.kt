/*
 * Drives a mask editing screen for one editor tool: the screen owns every piece of editing state
 * as remembered Compose state and hands the holders to MaskEditorContent, which reads and writes
 * them. Brushed strokes are kept in image-normalised coordinates by MaskCanvas, so they stay
 * aligned with the photo at any display size, and are drawn over an optional tinted base mask.
 * Margin expansion flows the other way: ExpandControls and SideStepper produce new ExpandInsets
 * values through callbacks, and ExpandPreview redraws the photo inside the enlarged canvas.
 * Loading a new image through applyImage clears strokes, base mask and hint together.
 */
package ru.milaria.app.ui.editor

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.Undo
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import ru.milaria.app.core.decodeImageBitmap
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.core.koinScreenModel
import ru.milaria.app.ui.components.StackScaffold

/** Largest margin per side in pixels, and the step the margin steppers move by. */
private const val EXPAND_MAX = 1024
/**
 * Sixteen presses of a stepper take a margin from 0 to the 1024 maximum.
 */
private const val EXPAND_STEP = 64

/** Mask edits: a brushed or auto-selected mask for cut-outs and object removal, or margins to expand. */
data class MaskEditorScreen(val toolKey: String) : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val strings = LocalStrings.current
        // Keyed on toolKey, so the tool lookup runs again only when the screen is created with a
        // different key.
        val tool = remember(toolKey) { editorToolByKey(toolKey) }
        val model = koinScreenModel<EditorScreenModel>()
        val uiState = model.ui.collectAsState()
        val scope = rememberCoroutineScope()
        val imageBytes = remember { mutableStateOf<ByteArray?>(null) }
        // Decoding runs again only when the byte array in imageBytes changes; while no image is
        // set the bitmap stays null.
        val bitmap = remember(imageBytes.value) { imageBytes.value?.let(::decodeImageBitmap) }
        // A snapshot list, so adding a stroke or replacing the last one triggers a canvas redraw.
        val strokes = remember { mutableStateListOf<MaskStroke>() }
        val insets = remember { mutableStateOf(ExpandInsets()) }
        // Brush diameter in pixels; the default of 40 sits inside the slider's 12..120 range.
        val brushPx = remember { mutableStateOf(40f) }
        val baseMask = remember { mutableStateOf<ImageBitmap?>(null) }
        val segmenting = remember { mutableStateOf(false) }
        val autoHint = remember { mutableStateOf<String?>(null) }
        val prompt = remember { mutableStateOf("") }
        // Needs a decoded image, and a non-blank prompt only for tools that ask for one: with
        // needsPrompt set, a prompt of two spaces leaves this false.
        val canSubmit = bitmap != null && (!tool.needsPrompt || prompt.value.isNotBlank())
        // A new image drops the mask made for the previous one.
        val applyImage: (ByteArray) -> Unit = { bytes ->
            imageBytes.value = bytes
            strokes.clear()
            baseMask.value = null
            autoHint.value = null
        }
        // The back action pops this screen off the navigator.
        StackScaffold(tool.title(strings), { navigator.pop() }) { mod ->
            Box(mod) {
                // The mutable holders themselves are passed, not their values, so edits made
                // inside the content land in this screen's remembered state.
                MaskEditorContent(
                    tool, strings, bitmap, applyImage, strokes, scope, model, navigator, canSubmit, insets, brushPx,
                    baseMask, segmenting, autoHint, prompt, uiState, imageBytes, PaddingValues(),
                )
            }
        }
    }

    /** State accessors for the auto-select label and the segmentation run. */
    internal companion object {
        /**
         * Each accessor takes the state holder, so writes go straight into the remembered value
         * and recompose whatever reads it.
         */
        fun isSegmenting(state: MutableState<Boolean>): Boolean = state.value
        fun setSegmenting(state: MutableState<Boolean>, value: Boolean) { state.value = value }
        fun setAutoHint(state: MutableState<String?>, hint: String) { state.value = hint }
        fun setBaseMask(state: MutableState<ImageBitmap?>, mask: ImageBitmap) { state.value = mask }
    }
}

/**
 * The image with the base mask and the strokes drawn over it in [brushColor]. Each touch adds a
 * stroke of [brushPx] diameter, recorded in coordinates normalised to the image.
 */
@Composable
internal fun MaskCanvas(
    image: ImageBitmap,
    strokes: SnapshotStateList<MaskStroke>,
    brushPx: Float,
    brushColor: Color,
    baseMask: ImageBitmap?,
) {
    // The box takes the image's own aspect ratio, so one normalised x or y maps to the same part
    // of the picture as the layout width changes.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(image.width.toFloat() / image.height)
            .clip(RoundedCornerShape(16.dp)),
    ) {
        // FillBounds stretches the image to the box, which already has the image's ratio, so
        // nothing is distorted or cropped.
        Image(image, null, Modifier.matchParentSize(), contentScale = ContentScale.FillBounds)
        Canvas(
            Modifier.matchParentSize().pointerInput(brushPx) {
                awaitEachGesture {
                    val down = awaitFirstDown()
                    // Consuming the down keeps other gesture handlers from reacting to the same
                    // touch.
                    down.consume()
                    // Divides by the canvas size: a touch at (150, 75) on a 300 by 150 canvas is
                    // stored as (0.5, 0.5).
                    fun norm(p: Offset) = Offset(p.x / size.width, p.y / size.height)
                    // The radius is stored as a fraction of the canvas width: a 40 px brush on a
                    // 400 px wide canvas gives 20 / 400 = 0.05.
                    strokes.add(MaskStroke(listOf(norm(down.position)), brushPx / 2f / size.width))
                    do {
                        // Loops until no pointer is pressed; moves from every pointer, a second
                        // finger included, are appended to the newest stroke.
                        val event = awaitPointerEvent()
                        event.changes.forEach { change ->
                            change.consume()
                            val last = strokes.last()
                            // The last stroke is replaced with a copy rather than changed in
                            // place, which is what makes the snapshot list notice the new point.
                            strokes[strokes.lastIndex] = last.copy(points = last.points + norm(change.position))
                        }
                    } while (event.changes.any { it.pressed })
                }
            },
        ) {
            // The base mask is stretched to the canvas and tinted with the brush colour so it
            // reads as the same mask as the strokes.
            baseMask?.let {
                drawImage(
                    it,
                    dstSize = IntSize(size.width.toInt(), size.height.toInt()),
                    colorFilter = ColorFilter.tint(brushColor),
                )
            }
            strokes.forEach { stroke ->
                val r = stroke.radius * size.width
                // Converts back to pixels with the current canvas size, so strokes follow the
                // image when the layout is resized.
                val points = stroke.points.map { Offset(it.x * size.width, it.y * size.height) }
                // A tap with no movement holds a single point and is drawn as a dot of radius r.
                if (points.size == 1) {
                    drawCircle(brushColor, r, points[0])
                } else {
                    val path = Path().apply {
                        points.forEachIndexed { i, p -> if (i == 0) moveTo(p.x, p.y) else lineTo(p.x, p.y) }
                    }
                    // The stroke width is the full diameter, and round caps and joins give the
                    // line the same ends as a dot.
                    drawPath(path, brushColor, style = Stroke(r * 2f, cap = StrokeCap.Round, join = StrokeJoin.Round))
                }
            }
        }
    }
}

/** Brush size slider plus undo and clear buttons for the mask. */
@Composable
internal fun BrushControls(
    brushSize: Float,
    onBrushSizeChange: (Float) -> Unit,
    undoEnabled: Boolean,
    onUndo: () -> Unit,
    clearEnabled: Boolean,
    onClear: () -> Unit,
) {
    val strings = LocalStrings.current
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(strings.brush, fontWeight = FontWeight.SemiBold)
        // The slider is bounded to 12..120, so brush diameters outside that range never come from
        // this control.
        Slider(
            value = brushSize,
            onValueChange = onBrushSizeChange,
            valueRange = 12f..120f,
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 12.dp),
        )
        // Shows the size truncated to an integer: 40.7 is shown as 40.
        Text("${brushSize.toInt()}", color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
        // Both buttons are enabled by the caller's flags, so this composable never inspects the
        // stroke list itself.
        TextButton(onClick = onUndo, enabled = undoEnabled) {
            Icon(Icons.Filled.Undo, null)
            Spacer(Modifier.padding(start = 6.dp))
            Text(strings.undoStroke)
        }
        TextButton(onClick = onClear, enabled = clearEnabled) { Text(strings.clear) }
    }
}

/** Live preview of the expanded canvas: the photo at its inset position on the surface-variant background. */
@Composable
internal fun ExpandPreview(bitmap: ImageBitmap, insets: ExpandInsets) {
    // Canvas size in image pixels after expansion: a 1000 px wide photo with 64 left and 128 right
    // becomes 1192 wide.
    val totalW = bitmap.width + insets.left + insets.right
    val totalH = bitmap.height + insets.top + insets.bottom
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant),
    ) {
        // Dp per image pixel: a 360 dp wide box over a 1192 px canvas gives about 0.302.
        val scale = maxWidth.value / totalW
        // The height keeps the expanded canvas's ratio, so the grey area shows every margin to
        // scale.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height((maxWidth.value * totalH / totalW).dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // The photo is shifted by only the left and top margins; the right and bottom margins
            // are the space left over in the scaled box.
            Image(
                bitmap = bitmap,
                contentDescription = null,
                modifier = Modifier
                    .padding(start = (insets.left * scale).dp, top = (insets.top * scale).dp)
                    .size(
                        width = (bitmap.width * scale).dp,
                        height = (bitmap.height * scale).dp,
                    ),
                contentScale = ContentScale.FillBounds,
            )
        }
    }
}

/** A stepper for each margin side, plus a reset button while any margin is set. */
@Composable
internal fun ExpandControls(
    insets: ExpandInsets,
    onInsetsChange: (ExpandInsets) -> Unit,
) {
    val strings = LocalStrings.current
    Text(strings.expandMargins, fontWeight = FontWeight.SemiBold)
    // Each stepper copies the current insets with only its own side changed, so the other three
    // are kept.
    SideStepper(strings.marginTop, insets.top) { onInsetsChange(insets.copy(top = it)) }
    SideStepper(strings.marginBottom, insets.bottom) { onInsetsChange(insets.copy(bottom = it)) }
    SideStepper(strings.marginLeft, insets.left) { onInsetsChange(insets.copy(left = it)) }
    SideStepper(strings.marginRight, insets.right) { onInsetsChange(insets.copy(right = it)) }
    if (insets.any) {
        // Reset sends a default ExpandInsets() through the same callback as the steppers.
        TextButton(onClick = { onInsetsChange(ExpandInsets()) }) { Text(strings.reset) }
    }
}

/** Minus/plus stepper for one margin, kept within 0..EXPAND_MAX. */
@Composable
private fun SideStepper(label: String, value: Int, onValueChange: (Int) -> Unit) {
    val strings = LocalStrings.current
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(label, modifier = Modifier.weight(1f))
        // The minus step is clamped at zero, so 32 goes to 0 rather than −32; the button is
        // disabled once the value is 0.
        IconButton(
            onClick = { onValueChange((value - EXPAND_STEP).coerceAtLeast(0)) },
            enabled = value > 0,
        ) { Icon(Icons.Filled.Remove, strings.less) }
        Text(
            "$value",
            modifier = Modifier.size(width = 56.dp, height = 24.dp),
            textAlign = TextAlign.Center,
        )
        // The plus step is clamped at EXPAND_MAX, so 1000 goes to 1024 rather than 1064; the
        // button is disabled at the maximum.
        IconButton(
            onClick = { onValueChange((value + EXPAND_STEP).coerceAtMost(EXPAND_MAX)) },
            enabled = value < EXPAND_MAX,
        ) { Icon(Icons.Filled.Add, strings.more) }
    }
}
