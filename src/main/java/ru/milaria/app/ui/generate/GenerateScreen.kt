package ru.milaria.app.ui.generate

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.core.koinScreenModel
import ru.milaria.app.data.generation.AiModelDto
import ru.milaria.app.ui.components.StackScaffold

/** The expert generation form: model cards, prompt, negative prompt, the model's params and the cost. */
object GenerateScreen : Screen {
    @Composable
    override fun Content() {
        val model = koinScreenModel<GenerateScreenModel>()
        val uiState = model.ui.collectAsState()
        val submitError = model.submitError.collectAsState()
        val submitting = model.submitting.collectAsState()
        val strings = LocalStrings.current
        val navigator = LocalNavigator.currentOrThrow
        val selectedModelId = remember { mutableStateOf<Int?>(null) }
        val selectedModel = uiState.value.models.find { it.id == selectedModelId.value }
        val prompt = remember { mutableStateOf("") }
        val negative = remember { mutableStateOf("") }
        // Params start from the selected model's defaults and are rebuilt when the model changes.
        val values = remember(selectedModel) {
            mutableStateMapOf<String, JsonElement>().apply {
                selectedModel?.paramsSchema?.fields?.forEach { f -> this[f.name] = defaultJson(f) }
            }
        }
        val quantity = values["quantity"]?.let { runCatching { it.jsonPrimitive.intOrNull }.getOrNull() } ?: 1
        val cost = (selectedModel?.costPerImage ?: 0) * quantity
        StackScaffold(title = strings.generation, onBack = { navigator.pop() }) { modifier ->
            Box(modifier) {
                GenerateForm(
                    uiState, strings, selectedModelId, selectedModel, prompt, model, negative, values,
                    navigator, submitError, cost, submitting, PaddingValues(0.dp),
                )
            }
        }
    }
}

@Composable
internal fun SectionTitle(text: String) {
    Text(text, fontWeight = FontWeight.Bold, fontSize = 15.sp, color = MaterialTheme.colorScheme.onSurface)
}

/** A selectable model card: [type] on top, then [title] and [subtitle]. */
@Composable
internal fun ModelCard(
    type: String,
    title: String,
    subtitle: String?,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val cs = MaterialTheme.colorScheme
    Card(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
        border = BorderStroke(if (selected) 2.dp else 1.dp, if (selected) cs.primary else cs.outline),
        colors = CardDefaults.cardColors(containerColor = if (selected) cs.primary.copy(alpha = 0.08f) else cs.surface),
    ) {
        Column(Modifier.padding(12.dp)) {
            Text(type.uppercase(), color = cs.primary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            Text(title, color = cs.onSurface, fontWeight = FontWeight.Bold)
            subtitle?.let { Text(it, color = cs.onSurfaceVariant, fontSize = 12.sp, maxLines = 2) }
        }
    }
}

@Composable
internal fun ModelCard(model: AiModelDto, selected: Boolean, onClick: () -> Unit) =
    ModelCard(model.kind, model.name, model.strengths, selected, onClick)
