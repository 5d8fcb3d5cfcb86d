/*
 * Runs one server-side operation on an image, chosen by toolKey. The screen resolves the tool and
 * gets EditorScreenModel with its UI state. It holds the picked image, prompt, scale and upscaler
 * as remembered state and passes them, with the submit flag, to EditorOperationForm, which edits
 * them and submits.
 */
package ru.milaria.app.ui.editor

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.core.koinScreenModel
import ru.milaria.app.ui.components.StackScaffold

/** A one-shot server edit (background, upscale, edit by text) of a picked or captured image. */
data class EditorOperationScreen(val toolKey: String) : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val strings = LocalStrings.current
        // Keyed on toolKey, so the tool is looked up again only when the key changes.
        val tool = remember(toolKey) { editorToolByKey(toolKey) }
        val model = koinScreenModel<EditorScreenModel>()
        val uiState = model.ui.collectAsState()
        val imageBytes = remember { mutableStateOf<ByteArray?>(null) }
        val prompt = remember { mutableStateOf("") }
        // Defaults 2 and realesrgan match the first chip of each row in the form, so one chip
        // starts selected.
        val scale = remember { mutableStateOf(2) }
        val upscaler = remember { mutableStateOf("realesrgan") }
        // A tool that needs a prompt stays off until one is typed.
        val canSubmit = imageBytes.value != null && (!tool.needsPrompt || prompt.value.isNotBlank())
        StackScaffold(tool.title(strings), { navigator.pop() }) { mod ->
            Box(mod) {
                // The form gets zero padding because the Box already carries the scaffold's
                // modifier.
                EditorOperationForm(
                    tool, strings, model, navigator, canSubmit, imageBytes, prompt, scale, upscaler, uiState,
                )(PaddingValues())
            }
        }
    }
}
