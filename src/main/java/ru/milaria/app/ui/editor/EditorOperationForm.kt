/*
 * Renders the editing form for a single EditorTool as one scrolling column: description, image
 * picker or preview, an optional prompt field, optional scale and algorithm chips, an error banner
 * and an apply button. The class keeps no state of its own. Every user choice is written straight
 * into MutableState objects owned by the caller, and the result of the last submit is read back
 * from uiState. Which sections appear depends only on tool.needsPrompt and tool.needsUpscale.
 */
package ru.milaria.app.ui.editor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.Navigator
import coil3.compose.AsyncImage
import ru.milaria.app.core.i18n.Strings
import ru.milaria.app.ui.components.AppTextField
import ru.milaria.app.ui.components.ErrorBanner
import ru.milaria.app.ui.components.PrimaryButton
import ru.milaria.app.ui.generate.GenerationDetailScreen

/**
 * The caller works out canSubmit; this class only uses it to enable the button, while the button's
 * handler separately checks that an image is present.
 */
internal class EditorOperationForm(
    private val tool: EditorTool,
    private val strings: Strings,
    private val model: EditorScreenModel,
    private val navigator: Navigator,
    private val canSubmit: Boolean,
    private val imageBytes: MutableState<ByteArray?>,
    private val prompt: MutableState<String>,
    private val scale: MutableState<Int>,
    private val upscaler: MutableState<String>,
    private val uiState: State<EditorUiState>,
) {
  /**
   * Declared as operator invoke, so an instance is called like a composable, as form(padding).
   */
  @Composable
  operator fun invoke(padding: PaddingValues) {
    // The outer padding is applied before verticalScroll, so it stays fixed, while the 16.dp
    // applied after it moves with the content.
    Column(
        Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
      Text(
          tool.desc(strings),
          style = MaterialTheme.typography.bodyMedium,
          color = MaterialTheme.colorScheme.onSurfaceVariant,
      )
      // Without an image only the picker is shown; once chosen, show a preview with a replace option.
      val selected = imageBytes.value
      if (selected == null) {
        // Writing the picked bytes into shared state makes the next recomposition take the preview
        // branch.
        PickImagePanel { imageBytes.value = it }
      } else {
        // A square box with Fit shows non-square images whole, with empty bands inside the rounded
        // square.
        AsyncImage(
            model = selected,
            contentDescription = null,
            modifier = Modifier.fillMaxWidth().aspectRatio(1f).clip(RoundedCornerShape(16.dp)),
            contentScale = ContentScale.Fit,
        )
        ReplaceImageRow { imageBytes.value = it }
      }
      if (tool.needsPrompt) {
        // Editing the prompt also clears any error currently shown.
        AppTextField(
            value = prompt.value,
            onValueChange = {
              prompt.value = it
              model.clearError()
            },
            label = strings.whatToChange,
        )
      }
      if (tool.needsUpscale) {
        Text(strings.scale, fontWeight = FontWeight.SemiBold)
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
          // Only factors 2 and 4 are offered. If scale holds any other value, no chip appears
          // selected, but that value is still sent on submit.
          listOf(2, 4).forEach { f ->
            FilterChip(
                selected = scale.value == f,
                onClick = {
                  scale.value = f
                },
                label = { Text("×$f") },
            )
          }
        }

        Text(strings.algorithm, fontWeight = FontWeight.SemiBold)
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
          // Each pair holds the value stored in upscaler and sent with the request, then the label
          // shown on the chip; selection is matched by value.
          listOf("realesrgan" to "Real-ESRGAN", "ultrasharp" to "UltraSharp").forEach { (value, label) ->
            FilterChip(
                selected = upscaler.value == value,
                onClick = {
                  upscaler.value = value
                },
                label = { Text(label) },
            )
          }
        }
      }
      // The banner appears only while uiState carries a non-null error.
      uiState.value.error?.let { msg -> ErrorBanner(msg) }
      // The click handler re-reads the image and returns without submitting if none is set, even
      // when the button is enabled. Prompt, scale and upscaler are sent only when the tool uses
      // them, otherwise null, so stale values from earlier edits never reach the request. On
      // success the returned generation id opens its detail screen.
      PrimaryButton(
          text = strings.apply,
          onClick = {
            val bytes = imageBytes.value ?: return@PrimaryButton
            model.submit(
                image = bytes,
                operation = tool.operation,
                prompt = prompt.value.takeIf { tool.needsPrompt },
                scale = scale.value.takeIf { tool.needsUpscale },
                upscaler = upscaler.value.takeIf { tool.needsUpscale },
            ) { generationId ->
              navigator.push(GenerationDetailScreen(generationId))
            }
          },
          enabled = canSubmit,
          loading = uiState.value.submitting,
      )
    }
  }
}
