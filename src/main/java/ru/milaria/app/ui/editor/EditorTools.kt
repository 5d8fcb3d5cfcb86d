/*
 * Defines the fixed list of editor tools and a lookup by key. Most entries keep the EditorTool
 * defaults. Only the two cutout tools override the brush colour. Inpaint and outpaint allow an
 * optional prompt, kontext alone requires one, and upscale alone sets needsUpscale. rmbg-local,
 * the three brush tools and outpaint use other modes, while rmbg, upscale and kontext stay SIMPLE.
 */
package ru.milaria.app.ui.editor

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.AutoFixHigh
import androidx.compose.material.icons.filled.ContentCut
import androidx.compose.material.icons.filled.Crop
import androidx.compose.material.icons.filled.Healing
import androidx.compose.material.icons.filled.OpenInFull
import androidx.compose.material.icons.filled.ZoomIn
import androidx.compose.ui.graphics.Color

/**
 * The editor tools, in display order; each key doubles as the operation name.
 */
val EDITOR_TOOLS: List<EditorTool> = listOf(
    EditorTool("rmbg-local", { it.toolLocalRmbg }, { it.toolLocalRmbgDesc }, "rmbg-local", Icons.Filled.AutoAwesome, EditorMode.LOCAL_RMBG),
    EditorTool("rmbg", { it.toolRmbg }, { it.toolRmbgDesc }, "rmbg", Icons.Filled.ContentCut),
    EditorTool("cutout-rmbg", { it.toolBrush }, { it.toolBrushDesc }, "cutout-rmbg", Icons.Filled.ContentCut, EditorMode.BRUSH, brushColor = Color(0x8B22C55E)),
    EditorTool("cutout-sam", { it.toolSam }, { it.toolSamDesc }, "cutout-sam", Icons.Filled.Crop, EditorMode.BRUSH, brushColor = Color(0x8B38BDF8)),
    EditorTool("inpaint", { it.toolRemoveObj }, { it.toolRemoveObjDesc }, "inpaint", Icons.Filled.Healing, EditorMode.BRUSH, optionalPrompt = true),
    EditorTool("outpaint", { it.toolExpand }, { it.toolExpandDesc }, "outpaint", Icons.Filled.OpenInFull, EditorMode.EXPAND, needsPrompt = false, optionalPrompt = true),
    EditorTool("upscale", { it.toolUpscale }, { it.toolUpscaleDesc }, "upscale", Icons.Filled.ZoomIn, needsUpscale = true),
    EditorTool("kontext", { it.toolEditText }, { it.toolEditTextDesc }, "kontext", Icons.Filled.AutoFixHigh, needsPrompt = true),
)

/**
 * Scans EDITOR_TOOLS in order and returns the first match; first throws NoSuchElementException
 * when no tool has the key, so callers must pass an existing key such as "upscale".
 */
fun editorToolByKey(key: String): EditorTool =
    EDITOR_TOOLS.first { it.key == key }
