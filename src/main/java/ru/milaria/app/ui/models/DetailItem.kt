/*
 * Renders one rounded 36dp thumbnail of a lazy list item, comparing its own position with a shared
 * MutableState index that the item also hands to its click handler.
 */
package ru.milaria.app.ui.models

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import ru.milaria.app.ui.components.MediaImage

// Thumbnail in the media strip; the selected one gets a primary-coloured border and a click selects it.
@Composable internal fun LazyItemScope.DetailItem(items:List<String>,cs:ColorScheme,active:MutableState<Int>,index:Int){
    // items[index] throws if index is outside the list, so callers must pass an index within this
    // list's range.
    val media=items[index]
    // Unselected items still draw a transparent 2dp border, so selecting one changes only the
    // colour, never the size or layout.
    Box(Modifier.size(36.dp).clip(RoundedCornerShape(8.dp)).border(2.dp,if(index==active.value)cs.primary else Color.Transparent,RoundedCornerShape(8.dp)).clickable(onClick=ActiveIndexSetter(active,index)),Alignment.TopStart){
        // The image fills the clipped box, so it takes the rounded corners.
        MediaImage(media,Modifier.fillMaxSize())
    }
}
