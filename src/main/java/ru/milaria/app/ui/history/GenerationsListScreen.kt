/*
 * Shows the user's generation history as a Voyager screen. The screen gets its screen model from
 * Koin, collects its `ui` state and reloads it on first composition and from the refresh button.
 * It passes that state, the strings and the navigator to HistoryContent inside a StackScaffold.
 * GenerationRow draws one GenerationSummary as a card, and StatusDot and StatusLabel turn the raw
 * status string into a spinner and a coloured label.
 */
package ru.milaria.app.ui.history

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoFixHigh
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import ru.milaria.app.core.formatRelativeDate
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.core.koinScreenModel
import ru.milaria.app.data.generation.GenStatus
import ru.milaria.app.data.generation.GenerationSummary
import ru.milaria.app.ui.components.MediaImage
import ru.milaria.app.ui.components.StackScaffold
import ru.milaria.app.ui.generate.GenerateScreen

/** My generations, newest first; a row opens the generation, the action opens the generation form. */
object GenerationsListScreen : Screen {
    @Composable
    override fun Content() {
        val model = koinScreenModel<GenerationsListScreenModel>()
        val state = model.ui.collectAsState()
        val s = LocalStrings.current
        val nav = LocalNavigator.currentOrThrow
        // Keyed on Unit, this runs once each time Content enters composition, not on every
        // recomposition, so opening the screen starts one reload.
        LaunchedEffect(Unit) { model.refresh() }
        StackScaffold(
            title = s.myGenerations,
            onBack = { nav.pop() },
            actions = {
                IconButton(onClick = { model.refresh() }) { Icon(Icons.Filled.Refresh, s.refresh) }
                // The empty list sends the user to the «Generation» form to make a first image.
                IconButton(onClick = { nav.push(GenerateScreen) }) { Icon(Icons.Filled.AutoFixHigh, s.generation) }
            },
        ) { modifier ->
            Box(modifier) { HistoryContent(PaddingValues(0.dp), s, state, nav) }
        }
    }
}

@Composable
fun GenerationRow(gen: GenerationSummary, onClick: () -> Unit) {
    // The whole card is the click target, so a tap anywhere on the row calls onClick.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(14.dp)
    ) {
        Row(Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
            // This fixed 64 dp rounded box keeps every row's leading slot the same size, whether
            // it holds a thumbnail, a spinner or nothing.
            Box(
                modifier = Modifier
                    .size(64.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(MaterialTheme.colorScheme.surfaceVariant),
                contentAlignment = Alignment.Center
            ) {
                // Only the first image is shown, and later images never appear in the row.
                val img = gen.images.firstOrNull()
                if (img != null) {
                    // The thumbnail path is the image path with "/thumb" appended, so an image
                    // "a/b" loads "a/b/thumb".
                    MediaImage(path = "$img/thumb", modifier = Modifier.fillMaxSize())
                } else {
                    StatusDot(gen.status)
                }
            }
            Column(Modifier.padding(start = 12.dp).fillMaxWidth()) {
                // ifBlank replaces both an empty prompt and a whitespace-only prompt with the
                // localized placeholder, and long prompts are cut to two lines.
                Text(
                    text = gen.prompt.ifBlank { LocalStrings.current.noPrompt },
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Medium,
                    maxLines = 2
                )
                // When the model is null, no line is drawn, so the row gets shorter instead of
                // showing an empty line.
                gen.model?.let {
                    Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp, maxLines = 1)
                }
                StatusLabel(gen.status)
                val s = LocalStrings.current
                // The localized words for today and yesterday are passed in, so the date formatter
                // itself holds no language text.
                Text(formatRelativeDate(gen.createdAt, s.today, s.yesterday), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
            }
        }
    }
}

@Composable
private fun StatusDot(status: String) {
    // The spinner shows only while the generation is active; a finished one without images leaves
    // the box empty.
    if (GenStatus.isActive(status)) CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
}

@Composable
private fun StatusLabel(status: String) {
    val strings = LocalStrings.current
    // Only "done", "failed" and "canceled" get their own label and colour. Every other string,
    // including one the app does not recognize, is shown as in progress in the secondary colour.
    val (label, color) = when (status) {
        "done" -> strings.done to MaterialTheme.colorScheme.primary
        "failed" -> strings.error to MaterialTheme.colorScheme.error
        "canceled" -> strings.canceledNeuter to MaterialTheme.colorScheme.onSurfaceVariant
        else -> strings.inProgress to MaterialTheme.colorScheme.secondary
    }
    Text(label, color = color, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
}
