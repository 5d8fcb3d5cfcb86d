/*
 * Renders the generation form as one of three exclusive views: a centred spinner while the UI
 * state is loading, an error banner when it holds an error, or else a scrolling form. The caller
 * owns every editable holder (selected model id, prompt, negative prompt, parameter values) and
 * the resolved `selectedModel`, and the form writes user edits straight into those holders so
 * recomposition reflects them. Pressing generate builds a JSON payload from the same holders,
 * passes it to `model.submit`, and pushes a `GenerationDetailScreen` for the id that `submit`
 * hands to its callback.
 */
package ru.milaria.app.ui.generate

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Paid
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.Navigator
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import ru.milaria.app.core.i18n.Strings
import ru.milaria.app.data.generation.AiModelDto
import ru.milaria.app.ui.components.AppTextField
import ru.milaria.app.ui.components.ErrorBanner
import ru.milaria.app.ui.components.PrimaryButton

@Composable
internal fun GenerateForm(
    uiState: State<GenerateUiState>,
    strings: Strings,
    selectedModelId: MutableState<Int?>,
    selectedModel: AiModelDto?,
    prompt: MutableState<String>,
    model: GenerateScreenModel,
    negative: MutableState<String>,
    values: SnapshotStateMap<String, JsonElement>,
    navigator: Navigator,
    submitError: State<String?>,
    cost: Int,
    submitting: State<Boolean>,
    contentPadding: PaddingValues,
) {
      // Loading is checked first, so the spinner wins even when an error is also set.
      if (uiState.value.loading) {
        Box(
          modifier = Modifier.fillMaxSize().padding(contentPadding),
          contentAlignment = Alignment.Center,
        ) { CircularProgressIndicator() }
      } else if (uiState.value.error != null) {
        // Reached only when loading is false and an error is present, which is what the `!!` below
        // depends on.
        Box(
          modifier = Modifier.fillMaxSize().padding(contentPadding).padding(24.dp),
          contentAlignment = Alignment.Center,
        ) { ErrorBanner(uiState.value.error!!) }
      } else {
        Column(
          modifier =
            Modifier.fillMaxSize()
              .padding(contentPadding)
              .verticalScroll(rememberScrollState())
              .padding(16.dp),
          verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
          // Model selector
          SectionTitle(strings.model)
          LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // The `id` key ties each card's identity to its model; Compose lazy lists require keys
            // to be unique, so two models sharing an id would fail here.
            items(
              uiState.value.models,
              key = { it.id },
            ) { m ->
              val selected = selectedModelId.value == m.id
              // Clicking only writes the id; the description, negative field and parameters below
              // follow `selectedModel`, which the caller must re-derive from `selectedModelId`.
              ModelCard(
                type = m.kind,
                title = m.name,
                subtitle = m.strengths,
                selected = selected,
                onClick = { selectedModelId.value = m.id },
                modifier = Modifier.width(220.dp),
              )
            }
          }
          selectedModel?.description?.let {
            Text(
              it,
              style = MaterialTheme.typography.bodySmall,
              color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
          }

          // Prompt
          SectionTitle(strings.description)
          // Besides storing the text, every prompt edit calls `model.clearSubmitError()`.
          AppTextField(
            value = prompt.value,
            onValueChange = {
              prompt.value = it
              model.clearSubmitError()
            },
            label = strings.whatToGenerate,
          )

          // Negative prompt (only if model supports)
          if (selectedModel?.supportsNegativePrompt == true) {
            // Unlike the prompt field, edits here do not call `clearSubmitError`.
            AppTextField(
              value = negative.value,
              onValueChange = { negative.value = it },
              label = strings.negativePrompt,
            )
          }

          // Dynamic params
          selectedModel?.let { m ->
            if (m.paramsSchema.fields.isNotEmpty()) {
              SectionTitle(strings.parameters)
              // The section is drawn only when the selected model's schema has at least one field;
              // `DynamicParams` reads and writes the shared `values` map.
              DynamicParams(schema = m, values = values)
            }
          }

          // Error
          submitError.value?.let { ErrorBanner(it) }

          // Cost and submit
          Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
          ) {
            Text(
              strings.cost,
              color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
              Icon(
                Icons.Filled.Paid,
                null,
                modifier = Modifier.size(18.dp),
                tint = MaterialTheme.colorScheme.primary,
              )
              Spacer(Modifier.width(6.dp))
              // The number is shown exactly as passed in; nothing here computes it.
              Text(
                cost.toString(),
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.primary,
              )
            }
          }
          // The button stays disabled until a model is selected and the prompt has a
          // non-whitespace character, so a prompt of "   " cannot be submitted.
          PrimaryButton(
            text = strings.generate,
            onClick = {
              selectedModel?.let { m ->
                val payload = buildJsonObject {
                  put("modelId", m.id)
                  put("prompt", prompt.value)
                  // Every entry of `values` is copied as-is, so an empty map still sends
                  // `"params": {}`.
                  put(
                    "params",
                    buildJsonObject { values.forEach { (k, v) -> put(k, v) } },
                  )
                  // The key is left out entirely when the model lacks support or the text is
                  // blank; switching to such a model keeps the typed text in `negative.value`
                  // without sending it.
                  if (m.supportsNegativePrompt && negative.value.isNotBlank()) {
                    put("negativePrompt", negative.value)
                  }
                }
                // The callback receives the id and pushes the detail screen onto the navigator,
                // leaving this form beneath it on the back stack.
                model.submit(payload) { id ->
                  navigator.push(GenerationDetailScreen(id))
                }
              }
            },
            enabled = selectedModel != null && prompt.value.isNotBlank(),
            loading = submitting.value,
          )
          // Adds 8dp below the button on top of the column's 16dp item spacing and padding.
          Spacer(Modifier.height(8.dp))
        }
      }
    }
