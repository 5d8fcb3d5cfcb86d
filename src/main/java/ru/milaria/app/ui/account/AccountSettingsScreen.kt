package ru.milaria.app.ui.account

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.core.koinScreenModel
import ru.milaria.app.ui.components.StackScaffold

/** Настройки аккаунта: e-mail и его подтверждение. */
object AccountSettingsScreen : Screen {
    @Composable
    override fun Content() {
        val nav = LocalNavigator.currentOrThrow
        val model = koinScreenModel<AccountScreenModel>()
        // Collected once here; the State object itself is passed on so the content reads
        // verificationSent on each recomposition.
        val state = model.ui.collectAsState()
        val s = LocalStrings.current

        // The back action pops this screen off the navigator stack.
        StackScaffold(s.accountSettings, { nav.pop() }) {
            AccountProfileContent(
                account = state.value.account,
                s = s,
                model = model,
                state = state,
            ).Content()
        }
    }
}
