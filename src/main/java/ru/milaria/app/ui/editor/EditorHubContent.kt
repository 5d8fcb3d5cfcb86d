/*
 * Shows a scrollable column of editor tools as clickable cards, each pushing a screen onto the
 * Voyager navigator when tapped. EditorHubContent reads the features State to decide on the
 * banner, then emits one Card per tool in list order. editorToolCardContent supplies each card
 * body as a composable lambda rather than emitting UI directly. An empty tool list leaves only the
 * banner, if shown.
 */
package ru.milaria.app.ui.editor

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.navigator.Navigator

import ru.milaria.app.core.i18n.Strings
import ru.milaria.app.data.app.FeaturesDto
import ru.milaria.app.ui.components.InfoBanner

// Editor catalog screen.
//
// Mode drives navigation:
//   SIMPLE     → EditorOperationScreen
//   LOCAL_RMBG → LocalRmbgScreen
//   otherwise  → MaskEditorScreen
//
// A banner is shown when the server reports the editor feature as unavailable.
@Composable
fun EditorHubContent(
    strings: Strings,
    tools: List<EditorTool>,
    features: State<FeaturesDto>,
    navigator: Navigator,
    mod: Modifier,
) = Column(
        modifier = mod.verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Reading features.value during composition subscribes to the State, so the banner appears
        // or disappears on recomposition when the flag changes; the tool cards below stay rendered
        // and clickable either way.
        if (!features.value.editor) {
            InfoBanner(strings.editorServerToolsUnavailable)
        }
        // One card per list entry, so duplicate tools produce duplicate cards.
        tools.forEach { tool ->
            Card(
                modifier = Modifier.fillMaxWidth().clickable(onClick = {
                    navigator.push(when {
                        // Only tool.key reaches the target screen, so that screen must look up
                        // anything else by key; push stacks it above this hub, so back returns
                        // here.
                        tool.mode == EditorMode.SIMPLE -> EditorOperationScreen(toolKey = tool.key)
                        tool.mode == EditorMode.LOCAL_RMBG -> LocalRmbgScreen(toolKey = tool.key)
                        else -> MaskEditorScreen(toolKey = tool.key)
                    })
                }),
                shape = RoundedCornerShape(16.dp),
                content = editorToolCardContent(tool, strings),
            )
        }
    }

/** Card body of one tool: its icon, name and description. */
internal fun editorToolCardContent(tool: EditorTool, strings: Strings): @Composable ColumnScope.() -> Unit = {
    Row(
        modifier = Modifier.padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null contentDescription makes accessibility services skip the icon, leaving the title
        // text to name the tool.
        Icon(tool.icon, contentDescription = null)
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // Title and description resolve through the passed Strings, so the card text follows
            // whichever language that instance carries.
            Text(tool.title(strings), fontWeight = FontWeight.SemiBold)
            Text(
                tool.desc(strings),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
