/*
 * Lays out row content of an icon, an 8dp gap and a label, where the label text depends on the
 * segmenting state passed in and read through MaskEditorScreen.
 */
package ru.milaria.app.ui.editor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import ru.milaria.app.core.i18n.Strings

internal class AutoSelectLabel(private val s: Strings, private val segmenting: MutableState<Boolean>) {
    @Composable
    operator fun RowScope.invoke() {
        // A null content description leaves the icon unlabeled for accessibility, so the text
        // beside it names the action.
        Icon(Icons.Filled.AutoAwesome, null)
        Spacer(Modifier.padding(start = 8.dp))
        Text(if (MaskEditorScreen.isSegmenting(segmenting)) s.selectingObject else s.autoSelect)
    }
}
