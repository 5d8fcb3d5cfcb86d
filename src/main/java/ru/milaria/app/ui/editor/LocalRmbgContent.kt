/*
 * Renders the body of an editor tool screen that works on a single image. If no source bitmap is
 * given, it shows an image picker. Otherwise it shows a preview on a checkerboard, a row for
 * replacing the image, an optional hint and a save button. The MutableState objects come from the
 * caller and are shared with it: this class reads result and processing, and it writes saving and
 * hint when a save starts. Saving encodes the result to PNG off the main thread, then passes the
 * bytes to saveImage.
 */
package ru.milaria.app.ui.editor

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.milaria.app.core.encodeToPng
import ru.milaria.app.core.i18n.Strings
import ru.milaria.app.ui.components.PrimaryButton

class LocalRmbgContent(
  val tool: EditorTool,
  private val s: Strings,
  private val bitmap: ImageBitmap?,
  private val applyImage: (ByteArray) -> Unit,
  private val scope: CoroutineScope,
  private val saveImage: (ByteArray) -> Unit,
  private val result: MutableState<ImageBitmap?>,
  private val processing: MutableState<Boolean>,
  private val saving: MutableState<Boolean>,
  private val hint: MutableState<String?>,
) {
  /**
   * Builds a scrollable column from the screen's padding. Each state read in this function makes
   * it recompose when that state changes.
   */
  @Composable
  operator fun invoke(padding: PaddingValues) {
    Column(
        modifier = Modifier.fillMaxSize()
            .padding(padding)
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
      // Описание инструмента.
      Text(
          text = tool.desc(s),
          style = MaterialTheme.typography.bodyMedium,
          color = MaterialTheme.colorScheme.onSurfaceVariant,
      )

      // With no source image, the picker's bytes go straight to applyImage, and nothing else is
      // shown.
      if (bitmap == null) {
        PickImagePanel(onImage = applyImage)
      } else {
        // The preview switches to the output once result is set and falls back to the source until
        // then.
        val shown = result.value ?: bitmap
        // The box takes its aspect ratio from the shown image. For example, a 1200×800 image gives
        // 1.5, so the box's height is two-thirds of its width.
        val bmW = shown.width
        val bmH = shown.height
        // Превью «до/после» на шахматке — прозрачное становится явным.
        Box(
            modifier = Modifier.fillMaxWidth().aspectRatio(bmW.toFloat() / bmH).clip(RoundedCornerShape(16.dp)).checkerboard(),
            contentAlignment = Alignment.Center,
        ) {
          Image(
              bitmap = shown,
              contentDescription = null,
              modifier = Modifier.fillMaxWidth(),
              contentScale = ContentScale.Fit,
          )
          // The spinner is centred over the preview while processing is true.
          if (processing.value) CircularProgressIndicator()
        }
        // Replacing is blocked while processing or saving, so the input can't change under running
        // work.
        ReplaceImageRow(enabled = !processing.value && !saving.value, onImage = applyImage)
        hint.value?.let { Text(text = it, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant) }

        // The button is enabled only when there is a result and no processing or saving is under
        // way.
        PrimaryButton(
            text = s.saveToGallery,
            onClick = {
              val res = result.value
              if (res != null) {
                  // Setting saving before launch disables the button and shows its loading state
                  // at once, which blocks a second tap. Nothing in this class sets it back to
                  // false.
                  saving.value = true
                  hint.value = null
                  scope.launch {
                      // Encoding runs on Dispatchers.Default. It uses the captured res, so a later
                      // change to result doesn't affect this save.
                      val bytes = withContext(Dispatchers.Default) { encodeToPng(res) }
                      saveImage(bytes)
                  }
              }
            },
            enabled = result.value != null && !processing.value && !saving.value,
            loading = saving.value,
        )
      }
    }
  }
}
