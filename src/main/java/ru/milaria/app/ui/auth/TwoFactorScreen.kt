/*
 * Second login step. It takes the authenticator code and sends it, together with the temporary
 * token from the password step, to AuthScreenModel.verify2fa. Loading and error come from the
 * model's state flow. This screen navigates nowhere on success.
 */
package ru.milaria.app.ui.auth

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.core.koinScreenModel
import ru.milaria.app.ui.components.AppTextField
import ru.milaria.app.ui.components.ErrorBanner
import ru.milaria.app.ui.components.PrimaryButton

/** Second login step for accounts with 2FA: the authenticator code finishes the sign-in. */
data class TwoFactorScreen(val tempToken: String) : Screen {
    @Composable
    override fun Content() {
        val model = koinScreenModel<AuthScreenModel>()
        val state by model.state.collectAsState()
        val s = LocalStrings.current
        // rememberSaveable keeps the typed code across configuration changes.
        var code by rememberSaveable { mutableStateOf("") }

        AuthScaffold(title = s.twoFactorCodeTitle, subtitle = s.twoFactorCodeSubtitle) {
            state.error?.let {
                ErrorBanner(it)
                Spacer(Modifier.height(16.dp))
            }
            // Unlike OtpInput, this field neither filters digits nor caps the length, so any text
            // typed is sent as is. Each edit clears the shown error.
            AppTextField(
                value = code,
                onValueChange = { code = it; model.clearError() },
                label = s.code,
                keyboardType = KeyboardType.NumberPassword,
                imeAction = ImeAction.Done,
                enabled = !state.loading,
            )
            Spacer(Modifier.height(16.dp))
            // A whitespace-only code keeps the button disabled, but the code is sent untrimmed.
            PrimaryButton(
                text = s.confirm,
                onClick = { model.verify2fa(tempToken, code) },
                enabled = code.isNotBlank(),
                loading = state.loading,
            )
        }
    }
}
