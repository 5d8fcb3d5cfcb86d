/*
 * Describes one editor tool: its title and description are read from a Strings instance when
 * shown, alongside the operation name, icon, EditorMode, prompt and upscale flags, and brush
 * colour.
 */
package ru.milaria.app.ui.editor

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import ru.milaria.app.core.i18n.Strings

data class EditorTool(
    val key: String,
    val title: (Strings) -> String,
    val desc: (Strings) -> String,
    val operation: String,
    val icon: ImageVector,
    val mode: EditorMode = EditorMode.SIMPLE,
    val needsPrompt: Boolean = false,
    val optionalPrompt: Boolean = false,
    val needsUpscale: Boolean = false,
    val brushColor: Color = Color(0x8BEF4444),
)
