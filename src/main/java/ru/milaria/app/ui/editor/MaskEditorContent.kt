/*
 * Renders the image editor form and connects its controls to state holders that the caller owns.
 * With no image, only a picker is shown. With an image, the tool's mode chooses between an expand
 * preview with inset controls and a mask canvas with auto-select, brush, undo and clear. A prompt
 * field, an error banner and the apply button always follow, and the apply button sends everything
 * to the model and then opens the result screen.
 */
package ru.milaria.app.ui.editor

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.Navigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.milaria.app.core.i18n.Strings
import ru.milaria.app.ui.components.AppTextField
import ru.milaria.app.ui.components.ErrorBanner
import ru.milaria.app.ui.components.PrimaryButton
import ru.milaria.app.ui.generate.GenerationDetailScreen

/**
 * Compose content for the editor screen. State is handed in as holders owned by the caller, and
 * this function only reads and writes them through the delegated locals below.
 * Local delegates forward reads and writes straight to the caller's state, so they survive even
 * though they look like plain vars.
 */
@Composable
internal fun MaskEditorContent(
    tool: EditorTool,
    strings: Strings,
    bitmap: ImageBitmap?,
    applyImage: (ByteArray) -> Unit,
    strokes: SnapshotStateList<MaskStroke>,
    scope: CoroutineScope,
    model: EditorScreenModel,
    navigator: Navigator,
    canSubmit: Boolean,
    insetsState: MutableState<ExpandInsets>,
    brushPxState: MutableState<Float>,
    baseMaskState: MutableState<ImageBitmap?>,
    segmentingState: MutableState<Boolean>,
    autoHintState: MutableState<String?>,
    promptState: MutableState<String>,
    uiState: State<EditorUiState>,
    imageBytesState: MutableState<ByteArray?>,
    padding: PaddingValues,
) {
        var insets by insetsState
        var brushPx by brushPxState
        var baseMask by baseMaskState
        var segmenting by segmentingState
        var autoHint by autoHintState
        var prompt by promptState
        // Only ui is a val, because uiState is a read-only State, so this function never writes
        // the UI state.
        val ui by uiState
        var imageBytes by imageBytesState
        // Scaffold padding is applied outside the scroll and the 16dp padding inside it, so the
        // inner margin scrolls with the content.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Подсказка инструмента (зависит от языка).
            Text(
                tool.desc(strings),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )

            // The apply button's click handler reads this local too, and it checks for null again
            // because that button is drawn even when no image is loaded.
            val img = bitmap
            // The label lets return@observe leave only this block, so the preview and tool
            // controls are skipped while the prompt, error banner and apply button below still
            // render.
            run observe@{
                if (img == null) {
                    // The picker passes the chosen file's bytes to applyImage, and a loaded image
                    // replaces this panel on the next recomposition.
                    PickImagePanel(onImage = applyImage)
                    return@observe
                }

                // Превью: для расширения — с новыми полями, иначе — холст с маской.
                when (tool.mode) {
                    // Expand mode has no drawn mask, so its preview reflects only the current
                    // insets, while every other mode draws strokes and the base mask over the
                    // image.
                    EditorMode.EXPAND -> ExpandPreview(bitmap = img, insets = insets)
                    else ->
                        MaskCanvas(
                            image = img,
                            strokes = strokes,
                            brushPx = brushPx,
                            brushColor = tool.brushColor,
                            baseMask = baseMask,
                        )
                }

                // Замена картинки.
                ReplaceImageRow(onImage = applyImage)

                // This second branch on the same mode places the matching controls under the
                // shared replace-image row.
                when (tool.mode) {
                    // New insets are written back through the delegate, which recomposes the
                    // ExpandPreview above with the new margins.
                    EditorMode.EXPAND ->
                        ExpandControls(insets = insets, onInsetsChange = { insets = it })
                    else -> {
                        // Авто-подготовка маски.
                        OutlinedButton(
                            onClick = {
                                autoHint = null
                                scope.launch {
                                    // This runs in the coroutine, after autoHint was already
                                    // cleared in the click, and it disables the button through
                                    // enabled = !segmenting until the flag is reset.
                                    segmenting = true
                                    baseMask = null
                                    // Clearing the old overlay before segmenting means a failed or
                                    // unavailable run leaves no mask from the previous image.
                                    // A run that finds nothing sets autoHint; a found subject
                                    // becomes the base mask.
                                    SegmentMaskCoroutine(img, strings, segmentingState, autoHintState, baseMaskState)()
                                    // Reached only when the segmentation returns normally. If it
                                    // throws, segmenting stays true and the button remains
                                    // disabled.
                                    segmenting = false
                                }
                            },
                            enabled = !segmenting,
                            modifier = Modifier.fillMaxWidth(),
                        ) {
                            // The spinner and spacer are shown only while segmenting is true,
                            // ahead of the label.
                            if (segmenting) {
                                CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                                Spacer(Modifier.size(8.dp))
                            }
                            // The label object gets the strings and the segmenting holder itself,
                            // not the delegated value, and its invoke is called as the button's
                            // content.
                            with(AutoSelectLabel(strings, segmentingState)) { invoke() }
                        }
                        // The hint is visible only while it is non-null, and starting auto-select
                        // or pressing clear sets it back to null.
                        autoHint?.let {
                            Text(
                                it,
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }

                        // Undo removes only drawn strokes. With three strokes and an auto mask,
                        // three undos leave the base mask, and at that point undo is disabled
                        // while clear stays enabled, because clear also counts baseMask and resets
                        // strokes, the mask and the hint together.
                        BrushControls(
                            brushSize = brushPx,
                            onBrushSizeChange = { brushPx = it },
                            undoEnabled = strokes.isNotEmpty(),
                            onUndo = { if (strokes.isNotEmpty()) strokes.removeAt(strokes.lastIndex) },
                            clearEnabled = strokes.isNotEmpty() || baseMask != null,
                            onClear = {
                                strokes.clear()
                                baseMask = null
                                autoHint = null
                            },
                        )
                    }
                }
            }

            // Промпт — обязательный или опциональный, в зависимости от инструмента.
            if (tool.needsPrompt || tool.optionalPrompt) {
                // Each edit also clears the model's error, so a stale banner disappears once the
                // user changes the prompt. When a tool is both required and optional, the optional
                // label wins.
                AppTextField(
                    value = prompt,
                    onValueChange = {
                        prompt = it
                        model.clearError()
                    },
                    label = if (tool.optionalPrompt) strings.descOptional else strings.whatToChange,
                )
            }

            // The banner shows the error from the UI state and disappears when the error becomes
            // null.
            ui.error?.let { ErrorBanner(it) }

            // The click does nothing unless both the bitmap and its bytes exist. toList passes a
            // copy of the strokes, not the live list. The prompt is trimmed, so " sky " becomes
            // "sky" and "  " becomes null. The callback's id opens the detail screen. Whether the
            // button is clickable comes from canSubmit, and the loading display comes from
            // ui.submitting.
            PrimaryButton(
                text = strings.apply,
                onClick = {
                    val src = img ?: return@PrimaryButton
                    val bytes = imageBytes ?: return@PrimaryButton
                    model.submitMask(
                        sourceImage = bytes,
                        source = src,
                        operation = tool.operation,
                        mode = tool.mode,
                        strokes = strokes.toList(),
                        insets = insets,
                        prompt = prompt.trim().ifBlank { null },
                        baseMask = baseMask,
                    ) { id ->
                        navigator.push(GenerationDetailScreen(id))
                    }
                },
                enabled = canSubmit,
                loading = ui.submitting,
            )
        }
}
