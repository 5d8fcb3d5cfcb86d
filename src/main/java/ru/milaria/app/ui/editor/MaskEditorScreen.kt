package ru.milaria.app.ui.editor

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ru.milaria.app.core.i18n.LocalStrings

/** Largest margin per side in pixels, and the step the margin steppers move by. */
private const val EXPAND_MAX = 1024
private const val EXPAND_STEP = 64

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
        Slider(
            value = brushSize,
            onValueChange = onBrushSizeChange,
            valueRange = 12f..120f,
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 12.dp),
        )
        Text("${brushSize.toInt()}", color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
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
    // The preview canvas is the photo plus every margin, so its aspect ratio is the ratio of the
    // expanded output and not of the photo alone.
    val totalW = bitmap.width + insets.left + insets.right
    val totalH = bitmap.height + insets.top + insets.bottom
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant),
    ) {
        // maxWidth is in dp, so scale is dp per source pixel: a 1000 px wide photo with 200 px
        // margins each side in a 360 dp box gives 360 / 1400, about 0.257 dp per pixel.
        val scale = maxWidth.value / totalW
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height((maxWidth.value * totalH / totalW).dp),
            contentAlignment = Alignment.TopStart,
        ) {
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
    // Each stepper copies the current insets and changes one side only, so the other sides stay as
    // they were.
    SideStepper(strings.marginTop, insets.top) { onInsetsChange(insets.copy(top = it)) }
    SideStepper(strings.marginBottom, insets.bottom) { onInsetsChange(insets.copy(bottom = it)) }
    SideStepper(strings.marginLeft, insets.left) { onInsetsChange(insets.copy(left = it)) }
    SideStepper(strings.marginRight, insets.right) { onInsetsChange(insets.copy(right = it)) }
    // The reset button only appears while some margin is set, and resetting replaces all four
    // sides with a default ExpandInsets.
    if (insets.any) {
        TextButton(onClick = { onInsetsChange(ExpandInsets()) }) { Text(strings.reset) }
    }
}

/** Minus/plus stepper for one margin, kept within 0..EXPAND_MAX. */
@Composable
private fun SideStepper(label: String, value: Int, onValueChange: (Int) -> Unit) {
    val strings = LocalStrings.current
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(label, modifier = Modifier.weight(1f))
        IconButton(
            onClick = { onValueChange((value - EXPAND_STEP).coerceAtLeast(0)) },
            enabled = value > 0,
        ) { Icon(Icons.Filled.Remove, strings.less) }
        Text(
            "$value",
            modifier = Modifier.size(width = 56.dp, height = 24.dp),
            textAlign = TextAlign.Center,
        )
        IconButton(
            onClick = { onValueChange((value + EXPAND_STEP).coerceAtMost(EXPAND_MAX)) },
            enabled = value < EXPAND_MAX,
        ) { Icon(Icons.Filled.Add, strings.more) }
    }
}
