/*
 * Compose screen that gathers a model name, a chosen base model and picked photo bytes, then
 * passes them to the screen model's submit. Form input lives in remembered local state. The base
 * model list, loading flags, errors and the submitting flag come from the model's ui flow. Those
 * two sources meet in canSubmit, which gates the button, and the screen pops itself through the
 * callback given to submit.
 */
package ru.milaria.app.ui.models

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.core.koinScreenModel
import ru.milaria.app.core.rememberImagePicker
import ru.milaria.app.ui.components.StackScaffold

/** Мастер обучения: имя, базовая модель и фото для датасета. */
class TrainWizardScreen : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val model = koinScreenModel<TrainWizardScreenModel>()
        val ui by model.ui.collectAsState()
        val strings = LocalStrings.current
        val colorScheme = MaterialTheme.colorScheme

        var name by remember { mutableStateOf("") }
        // Only the id is stored, so the selected object is looked up again on each recomposition.
        // If ui.baseModels reloads without that id, baseModel becomes null while baseModelId stays
        // set, so canSubmit can still be true.
        var baseModelId by remember { mutableStateOf<Int?>(null) }
        val baseModel = ui.baseModels.firstOrNull { it.id == baseModelId }
        val photos = remember { mutableStateListOf<ByteArray>() }

        // A null result from the picker is ignored. Each non-null result is appended, so picking
        // the same image twice adds it twice.
        val pickImage: () -> Unit = rememberImagePicker { bytes ->
            if (bytes != null) photos.add(bytes)
        }

        // All four must hold. For example, a name of "  " is blank and disables the button even
        // with a model and photos chosen. The !ui.submitting term disables it again while a
        // request is running.
        val canSubmit = name.isNotBlank() && baseModelId != null && photos.isNotEmpty() && !ui.submitting

        StackScaffold(title = strings.trainTitle, onBack = { navigator.pop() }) { mod ->
            Column(
                modifier = mod.verticalScroll(rememberScrollState()).padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // This shows the submit failure, which is a separate field from ui.error shown
                // under the base model picker.
                ui.submitError?.let {
                    Text(it, color = colorScheme.error, fontSize = 13.sp, modifier = Modifier.padding(bottom = 10.dp))
                }

                Label(strings.modelNameLabel)
                TextField(
                    value = name,
                    onValueChange = {
                        name = it
                        model.clearError()
                    },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    shape = RoundedCornerShape(14.dp),
                    colors = fieldColors(colorScheme),
                )

                Spacer(Modifier.height(16.dp))
                Label(strings.baseModelLabel)
                // The looked-up object, possibly null, goes in for display, and the selection
                // callback only records the chosen id.
                BaseModelDropdown(ui.baseModels, baseModel, { baseModelId = it })
                // A spinner shows while the base models load; a failed load shows its error with a retry.
                if (ui.loadingModels) CircularProgressIndicator(Modifier.padding(top = 8.dp).size(20.dp), strokeWidth = 2.dp)
                ui.error?.let {
                    Text(it, color = colorScheme.error, fontSize = 13.sp, modifier = Modifier.padding(top = 8.dp))
                    TextButton(onClick = { model.load() }) { Text(strings.retry) }
                }

                Spacer(Modifier.height(16.dp))
                Label(strings.datasetLabel)
                // Removal is by index into the same state list, so the grid recomposes from the
                // updated list.
                PhotoGrid(photos, onAdd = pickImage, onRemove = { photos.removeAt(it) }, addLabel = strings.addPhotos)

                Spacer(Modifier.height(24.dp))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                        .background(if (canSubmit) colorScheme.primary else colorScheme.surfaceVariant)
                        .clickable(enabled = canSubmit) {
                            // The !! depends on canSubmit requiring a non-null baseModelId before
                            // the click is enabled. The name is trimmed, so " Cat " is sent as
                            // "Cat". toList() hands submit a new list rather than the live state
                            // list. The trailing lambda pops this screen when the model invokes
                            // it.
                            model.submit(name.trim(), baseModelId!!, photos.toList()) { navigator.pop() }
                        }
                        .padding(vertical = 15.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // While submitting, canSubmit is false, so the box uses surfaceVariant and
                    // ignores clicks while this spinner replaces the label.
                    if (ui.submitting) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            color = Color.White,
                            strokeWidth = 2.dp,
                        )
                    } else {
                        Text(
                            strings.startTraining,
                            color = if (canSubmit) Color.White else colorScheme.onSurfaceVariant,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Black,
                        )
                    }
                }
                // This spacer leaves room under the button at the bottom of the scrolled column.
                Spacer(Modifier.height(16.dp))
            }
        }
    }
}
