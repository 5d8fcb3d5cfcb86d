/*
 * Runs subject segmentation on one bitmap, holding the segmenting flag on while it works.
 */
package ru.milaria.app.ui.editor

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap

import ru.milaria.app.core.segmentSubjectMask
import ru.milaria.app.core.i18n.Strings

internal class SegmentMaskCoroutine(
    private val bmp: ImageBitmap,
    private val s: Strings,
    private val segmenting: MutableState<Boolean>,
    private val autoHint: MutableState<String?>,
    private val baseMask: MutableState<ImageBitmap?>,
) {
    suspend operator fun invoke() {
        MaskEditorScreen.setSegmenting(segmenting, true)
        val result = segmentSubjectMask(bmp)
        MaskEditorScreen.setSegmenting(segmenting, false)
        // On a null result the base mask stays unchanged and only the failure hint is set.
        if (result == null) MaskEditorScreen.setAutoHint(autoHint, s.maskSelectFailed)
        else MaskEditorScreen.setBaseMask(baseMask, result)
    }
}
