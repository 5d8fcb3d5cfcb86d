/*
 * The Create screen's input area. rememberTypewriter animates placeholder hints. PromptBar stacks
 * banners, the style chip, reference thumbnails, expert params, the prompt row and ModelRow in one
 * column. PromptBar holds only one piece of its own state, the reason an added photo was refused;
 * the prompt, photos, style, params and submit state belong to the caller and come back through
 * callbacks. ModelRow reads the signed-in user from AuthRepository through Koin and works out the
 * shown cost from the selected model and the "quantity" param.
 */
package ru.milaria.app.ui.create

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AssistChip
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.InputChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import org.koin.compose.koinInject
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.data.auth.AuthRepository
import ru.milaria.app.data.generation.AiModelDto
import ru.milaria.app.ui.components.ErrorBanner
import ru.milaria.app.ui.components.InfoBanner
import ru.milaria.app.ui.generate.DynamicParams

/** Types out each hint, holds it, erases it and moves to the next; with no hints it is [fallback]. */
@Composable
fun rememberTypewriter(hints: List<String>, fallback: String): String {
    // Keyed on hints, so a new hint list resets the text to empty instead of carrying over a
    // half-typed hint.
    var text by remember(hints) { mutableStateOf("") }
    // The effect restarts with each new hints list, and the old loop is cancelled when the list
    // changes or the composable leaves.
    LaunchedEffect(hints) {
        var i = 0
        // hints cannot change inside one run of the effect, so this condition is checked once in
        // practice. An empty list never loops, and a non-empty one loops until cancelled.
        while (hints.isNotEmpty()) {
            // The index wraps through the list: with three hints it picks 0, 1, 2, 0, and so on.
            val hint = hints[i++ % hints.size]
            // For "cat" this shows "c", "ca" and "cat" at 45ms per character.
            for (n in 1..hint.length) { text = hint.take(n); delay(45) }
            // Each finished hint stays on screen for two seconds before it is erased.
            delay(2_000)
            // Erasing goes down to length 0 at 20ms per step, so the field is empty before the
            // next hint starts typing.
            for (n in hint.length downTo 0) { text = hint.take(n); delay(20) }
        }
    }
    // With no hints the fallback is returned directly, because text stays empty in that case.
    return if (hints.isEmpty()) fallback else text
}

/**
 * The Create screen's bottom bar: errors and the top-up offer, the chosen style, reference photos,
 * the model's params in expert mode, the prompt with its send button, and the model picker.
 */
@Composable
fun PromptBar(
    prompt: String,
    onPromptChange: (String) -> Unit,
    models: List<AiModelDto>,
    selectedModel: AiModelDto?,
    onModelSelected: (Int) -> Unit,
    params: SnapshotStateMap<String, JsonElement>,
    expertMode: Boolean,
    referenceImages: List<ByteArray>,
    referenceMax: Int,
    onAddReference: () -> Unit,
    onRemoveReference: (Int) -> Unit,
    styleName: String?,
    onClearStyle: () -> Unit,
    submitting: Boolean,
    error: String?,
    promptHint: String,
    onTopUp: (() -> Unit)?,
    onSubmit: () -> Unit,
) {
    val s = LocalStrings.current
    val cs = MaterialTheme.colorScheme
    // Why a photo cannot be added: the model takes none, or its limit is reached.
    var refHint by remember(selectedModel?.id) { mutableStateOf<String?>(null) }
    Column(
        Modifier.fillMaxWidth().background(cs.surface).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Each optional section appears only when its value is non-null; a null onTopUp hides the
        // top-up button.
        error?.let { ErrorBanner(it) }
        onTopUp?.let { TextButton(onClick = it) { Text(s.topUpBalance, fontWeight = FontWeight.Bold) } }
        refHint?.let { InfoBanner(it) }
        styleName?.let {
            InputChip(
                selected = true,
                onClick = onClearStyle,
                label = { Text("${s.styleLabel}: $it") },
                trailingIcon = { Icon(Icons.Filled.Close, s.clear, Modifier.size(16.dp)) },
            )
        }
        if (referenceImages.isNotEmpty()) {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Items come from PromptBarItemKey, PromptBarItemType and PromptBarItem over the
                // same list. The key lambda given here identifies a photo by its byte array's
                // identity hash, not by its content.
                items(
                    count = referenceImages.size,
                    key = PromptBarItemKey({ _, item -> System.identityHashCode(item) }, referenceImages),
                    contentType = PromptBarItemType(referenceImages),
                    itemContent = PromptBarItem(referenceImages, cs, onRemoveReference),
                )
            }
        }
        // Params show only in expert mode, and only for a selected model whose schema has at least
        // one field.
        if (expertMode && selectedModel != null && selectedModel.paramsSchema.fields.isNotEmpty()) {
            Text(s.advancedParams, color = cs.onSurfaceVariant, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            DynamicParams(selectedModel, params)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The hint is set before anything else, so a refused tap shows why and a successful
            // one clears an old hint. For example, with referenceMax 4 and four photos, the
            // max-reached text is shown and onAddReference is not called.
            IconButton(onClick = {
                refHint = when {
                    referenceMax == 0 -> s.modelNoRefImages
                    referenceImages.size >= referenceMax -> s.maxRefReached
                    else -> null
                }
                if (refHint == null) onAddReference()
            }) { Icon(Icons.Filled.AddPhotoAlternate, s.addPhotos, tint = cs.primary) }
            // weight(1f) lets the field take the row's leftover width between the photo button and
            // the send button.
            OutlinedTextField(
                value = prompt,
                onValueChange = onPromptChange,
                modifier = Modifier.weight(1f),
                placeholder = { Text(promptHint, maxLines = 2) },
                maxLines = 4,
                shape = RoundedCornerShape(16.dp),
            )
            // The send control appears when the prompt has non-blank text or a style is chosen, so
            // a style alone can be submitted.
            AnimatedVisibility(
                visible = prompt.isNotBlank() || styleName != null,
                modifier = Modifier.padding(start = 8.dp).semantics { contentDescription = s.generate },
            ) { PromptSubmitContent(submitting, cs, selectedModel, onSubmit) }
        }
        ModelRow(models, selectedModel, onModelSelected, params)
    }
}

/** The model picker with the selected model's cost and usual wait, and the free generations left. */
@Composable
private fun ModelRow(
    models: List<AiModelDto>,
    selectedModel: AiModelDto?,
    onModelSelected: (Int) -> Unit,
    params: SnapshotStateMap<String, JsonElement>,
) {
    val s = LocalStrings.current
    // me is read from the AuthRepository's me flow, so this row recomposes when the user data
    // changes.
    val me by koinInject<AuthRepository>().me.collectAsState()
    var open by remember { mutableStateOf(false) }
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Box {
            AssistChip(
                onClick = { open = true },
                label = { Text(selectedModel?.name ?: s.model) },
                trailingIcon = { Icon(Icons.Filled.ArrowDropDown, null) },
            )
            // Picking an entry closes the menu and passes the model id up. Dismissing it only
            // closes the menu.
            DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
                models.forEach { m ->
                    DropdownMenuItem(
                        text = { Text(m.name) },
                        trailingIcon = { Text("${m.costPerImage} ${s.tokensShort}", fontSize = 12.sp) },
                        onClick = {
                            open = false
                            onModelSelected(m.id)
                        },
                    )
                }
            }
        }
        selectedModel?.let { m ->
            val quantity = params["quantity"]?.let { runCatching { it.jsonPrimitive.intOrNull }.getOrNull() } ?: 1
            Column {
                // The total is the per-image cost times the quantity: 5 tokens with quantity 3
                // shows 15.
                Text("${s.cost}: ${m.costPerImage * quantity} ${s.tokensShort}", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                m.etaSeconds?.let { eta ->
                    val time = if (eta >= 60) "${eta / 60} ${s.minShort}" else "$eta ${s.secShort}"
                    Text("${s.etaUsually} $time", fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
        // A null user, a null count or zero free generations hides this line.
        me?.freeGenerationsLeft?.takeIf { it > 0 }?.let {
            Text("${s.freeGenLeftPrefix} $it", fontSize = 11.sp, color = MaterialTheme.colorScheme.primary)
        }
    }
}
