/*
 * Shows the editor tool catalogue in a stacked scaffold whose back action pops the navigator. The
 * hub content receives the fixed tool list, the live feature flags from AppStatus and the
 * navigator.
 */
package ru.milaria.app.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import org.koin.compose.koinInject
import ru.milaria.app.core.AppStatus
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.ui.components.StackScaffold

/** The editor's tool catalogue; the editor banner of the Create tab opens it. */
object EditorHubScreen : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val strings = LocalStrings.current
        // collectAsState recomposes the hub whenever features emits, so the catalogue tracks flag
        // changes while open.
        val features = koinInject<AppStatus>().features.collectAsState()
        StackScaffold(strings.editor, { navigator.pop() }) {
            EditorHubContent(strings, EDITOR_TOOLS, features, navigator, it)
        }
    }
}
