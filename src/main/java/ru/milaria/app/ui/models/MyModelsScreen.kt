/*
 * Shows the user's AI models as a Voyager screen with a back arrow and a title from the localized
 * strings. Content gets its screen model from Koin, collects that model's ui state and passes the
 * state, strings, theme colors and navigator into MyModelsContent inside the scaffold.
 */
package ru.milaria.app.ui.models

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.core.koinScreenModel
import ru.milaria.app.ui.components.StackScaffold

object MyModelsScreen : Screen {

    @Composable
    override fun Content() {
        // currentOrThrow throws when no Voyager Navigator is in the composition, so this screen
        // must be shown through a navigator.
        val navigator = LocalNavigator.currentOrThrow
        val screenModel = koinScreenModel<MyModelsScreenModel>()
        // The delegate makes every new ui emission recompose the screen with the latest state.
        val state by screenModel.ui.collectAsState()
        val strings = LocalStrings.current
        val colors = MaterialTheme.colorScheme
        // Reloads when the screen shows again, e.g. back from the training wizard.
        LaunchedEffect(Unit) { screenModel.refresh() }

        StackScaffold(
            title = strings.myAiModels,
            onBack = { navigator.pop() },
        ) {
            // The scaffold's lambda parameter is passed on as the modifier, so the content is laid
            // out within the area the scaffold gives it.
            MyModelsContent(
                strings = strings,
                colors = colors,
                navigator = navigator,
                state = state,
                modifier = it,
            )
        }
    }
}
