/*
 * Sends image edit requests from the editor screen and publishes progress and errors through one
 * state flow. Both submit paths end in run, which launches in the screen model's scope, marks the
 * state as submitting, awaits the edit, reloads the account and hands the new generation's id to
 * the caller. submit passes its arguments straight to the repository, while submitMask first
 * builds the mask from the drawn strokes or the expand insets.
 */
package ru.milaria.app.ui.editor

import androidx.compose.ui.graphics.ImageBitmap
import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.milaria.app.core.apiErrorMessage
import ru.milaria.app.core.encodeToPng
import ru.milaria.app.data.auth.AuthRepository
import ru.milaria.app.data.generation.GenerationDetail
import ru.milaria.app.data.generation.GenerationRepository

class EditorScreenModel(
    private val repo: GenerationRepository,
    private val auth: AuthRepository,
) : ScreenModel {
    private val _ui = MutableStateFlow(EditorUiState())
    val ui: StateFlow<EditorUiState> = _ui.asStateFlow()

    fun clearError() {
        // Writes only when an error is present, so the state stays as it is otherwise.
        if (_ui.value.error != null) _ui.value = _ui.value.copy(error = null)
    }

    fun submit(
        image: ByteArray,
        operation: String,
        prompt: String? = null,
        scale: Int? = null,
        upscaler: String? = null,
        mask: ByteArray? = null,
        onCreated: (Int) -> Unit,
    ) = run(onCreated) { repo.edit(image, operation, mask, prompt, scale, upscaler) }

    fun submitMask(
        sourceImage: ByteArray,
        source: ImageBitmap,
        operation: String,
        mode: EditorMode,
        strokes: List<MaskStroke>,
        insets: ExpandInsets,
        prompt: String?,
        baseMask: ImageBitmap? = null,
        onCreated: (Int) -> Unit,
    ) = run(onCreated) {
        // Bitmap and PNG building runs off the main thread.
        // EXPAND sends a padded image with its outpaint mask; other modes send the source with a brush mask.
        val (img, mask) = withContext(Dispatchers.Default) {
            if (mode == EditorMode.EXPAND) {
                buildOutpaintImage(source, insets).encodeToPng() to
                    buildOutpaintMask(source, insets).encodeToPng()
            } else {
                // Sends the original bytes unchanged; the decoded bitmap only supplies the mask's
                // width and height.
                sourceImage to buildBrushMask(source.width, source.height, strokes, baseMask).encodeToPng()
            }
        }
        // Passes no scale or upscaler.
        repo.edit(img, operation, mask, prompt)
    }

    private fun run(onCreated: (Int) -> Unit, block: suspend () -> GenerationDetail) {
        screenModelScope.launch {
            // Replaces the whole state, so an error from an earlier attempt is cleared.
            _ui.value = EditorUiState(submitting = true)
            try {
                val created = block()
                // Runs after a successful edit; if it throws, the catch shows an error even though
                // the generation already exists.
                auth.loadMe()
                onCreated(created.id)
            } catch (e: Throwable) {
                _ui.value = EditorUiState(error = e.apiErrorMessage())
            } finally {
                // After a failure the state already has submitting false, so this only writes
                // after a success.
                if (_ui.value.submitting) _ui.value = _ui.value.copy(submitting = false)
            }
        }
    }
}
