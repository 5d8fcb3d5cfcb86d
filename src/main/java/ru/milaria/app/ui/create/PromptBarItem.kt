/*
 * Builds the item-content lambda for a lazy row, shaped to take an item index, and renders the
 * image held at that position. Every element of items must be a ByteArray; any other type throws
 * ClassCastException at the cast. The caller owns the list and decides what removal means.
 */
package ru.milaria.app.ui.create

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage

// Item content for the reference-image row: a thumbnail with a small remove button in the corner.
@Suppress("FunctionName")
fun PromptBarItem(
    items: List<*>,
    cs: ColorScheme,
    onRemoveRef: (Int) -> Unit,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val bytes = items[index] as ByteArray
    Box(
        modifier = Modifier
            .size(56.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(cs.surfaceVariant),
        contentAlignment = Alignment.TopStart,
    ) {
        // Coil loads the raw bytes as the model; Crop fills the 56 dp square by cutting overflow
        // instead of letterboxing.
        AsyncImage(
            model = bytes,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        // Declared after the image so it draws on top. The click reports the position captured
        // when the item was composed, so the caller removes by position.
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(2.dp)
                .size(18.dp)
                .clip(CircleShape)
                .background(Color.Black.copy(alpha = 0.5f))
                .clickable { onRemoveRef(index) },
            contentAlignment = Alignment.Center,
        ) {
            // An 11 dp icon in the 18 dp circle leaves 3.5 dp per side; white on half-transparent
            // black contrasts with both light and dark thumbnails.
            Icon(Icons.Filled.Close, null, Modifier.size(11.dp), tint = Color.White)
        }
    }
}
