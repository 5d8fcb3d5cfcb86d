/*
 * Builds the account settings screen by collecting the screen model's UI state and laying out an
 * optional error banner followed by three cards, for e-mail, password change and two-factor setup.
 * SettingsCard frames all three cards. The e-mail card receives the live State object, while the
 * password and two-factor cards receive the current state value and recompose as it changes. User
 * actions are forwarded to AccountScreenModel methods. The cards keep only their typed field text
 * in remember, and the busy, error and done flags come back through the model's state.
 */
package ru.milaria.app.ui.account

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.core.koinScreenModel
import ru.milaria.app.ui.components.AppTextField
import ru.milaria.app.ui.components.ErrorBanner
import ru.milaria.app.ui.components.PrimaryButton
import ru.milaria.app.ui.components.StackScaffold
import ru.milaria.app.ui.components.SuccessBanner

/** Настройки аккаунта: e-mail и его подтверждение. */
object AccountSettingsScreen : Screen {
    @Composable
    override fun Content() {
        val nav = LocalNavigator.currentOrThrow
        val model = koinScreenModel<AccountScreenModel>()
        // Recomposes the screen on each new value the model's ui flow emits, because state.value
        // is read below.
        val state = model.ui.collectAsState()
        val s = LocalStrings.current

        // The scaffold's back action pops this screen off the navigator stack.
        StackScaffold(s.accountSettings, { nav.pop() }) {
            Column(it.verticalScroll(rememberScrollState()).padding(16.dp)) {
                // The general error banner and its spacer appear only while error is non-null.
                state.value.error?.let { error ->
                    ErrorBanner(error)
                    Spacer(Modifier.height(16.dp))
                }
                SettingsCard(s.email) {
                    // A new AccountProfileContent is built on each recomposition, with the account
                    // taken from the current state.
                    AccountProfileContent(
                        account = state.value.account,
                        s = s,
                        model = model,
                        state = state,
                    ).Content()
                }
                Spacer(Modifier.height(16.dp))
                ChangePasswordCard(model, state.value)
                Spacer(Modifier.height(16.dp))
                TwoFactorCard(model, state.value)
            }
        }
    }
}

/**
 * Shared frame for the three cards: a full-width rounded card with the title, a 10dp gap, then the
 * caller's content.
 */
@Composable
private fun SettingsCard(title: String, content: @Composable () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp)) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(title, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(10.dp))
            content()
        }
    }
}

@Composable
private fun ChangePasswordCard(model: AccountScreenModel, ui: AccountUiState) {
    // Field text is remembered outside the done branch, so it survives while the success banner
    // replaces the form.
    var current by remember { mutableStateOf("") }
    var newPassword by remember { mutableStateOf("") }
    var confirm by remember { mutableStateOf("") }
    // A mismatch is flagged only once the confirmation has text. With new "abcdef" and confirm
    // "abc" it is a mismatch, but with confirm empty it is not.
    val mismatch = confirm.isNotEmpty() && newPassword != confirm
    // For example, current "x", new "abc123", no mismatch and not busy gives true, while new
    // "abc12" (5 chars) gives false. The current password is checked with isNotBlank, so spaces
    // alone do not count.
    val canSubmit = current.isNotBlank() && newPassword.length >= 6 && !mismatch && !ui.passwordBusy

    val strings = LocalStrings.current
    SettingsCard(strings.changePassword) {
        if (ui.passwordDone) {
            SuccessBanner(strings.passwordChanged)
        } else {
            ui.passwordError?.let {
                ErrorBanner(it)
                Spacer(Modifier.height(10.dp))
            }
            AppTextField(
                value = current,
                onValueChange = { current = it },
                label = strings.currentPassword,
                isPassword = true,
                imeAction = ImeAction.Next,
            )
            Spacer(Modifier.height(10.dp))
            AppTextField(
                value = newPassword,
                onValueChange = { newPassword = it },
                label = strings.newPassword,
                isPassword = true,
                imeAction = ImeAction.Next,
                isError = newPassword.isNotEmpty() && newPassword.length < 6,
                errorText = if (newPassword.isNotEmpty() && newPassword.length < 6) strings.min6 else null,
            )
            Spacer(Modifier.height(10.dp))
            AppTextField(
                value = confirm,
                onValueChange = { confirm = it },
                label = strings.repeatPassword,
                isPassword = true,
                imeAction = ImeAction.Done,
                isError = mismatch,
                errorText = if (mismatch) strings.passwordsMismatch else null,
            )
            Spacer(Modifier.height(14.dp))
            PrimaryButton(
                text = strings.save,
                onClick = { model.changePassword(current, newPassword) },
                enabled = canSubmit,
                loading = ui.passwordBusy,
            )
        }
    }
}

@Composable
private fun TwoFactorCard(model: AccountScreenModel, ui: AccountUiState) {
    // A missing account or missing twoFactor data counts as not enabled.
    val enabled = ui.account?.twoFactor?.userEnabled == true
    val strings = LocalStrings.current
    SettingsCard(strings.twoFactorTitle) {
        // The two-factor error banner sits above whichever branch is shown.
        ui.twoFactorError?.let {
            ErrorBanner(it)
            Spacer(Modifier.height(10.dp))
        }
        if (enabled) {
            Text(strings.twoFactorEnabledLabel, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Medium)
            Spacer(Modifier.height(10.dp))
            OutlinedButton(
                onClick = { model.disableTwoFactor() },
                enabled = !ui.twoFactorBusy,
            ) { Text(strings.disable) }
        } else {
            // Without a setup, an enable button calls startTwoFactorSetup; with one, the secret
            // and a code field are shown for confirmation.
            val setup = ui.twoFactorSetup
            if (setup == null) {
                Text(strings.twoFactorNotEnabled, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Spacer(Modifier.height(10.dp))
                OutlinedButton(
                    onClick = { model.startTwoFactorSetup() },
                    enabled = !ui.twoFactorBusy,
                ) { Text(strings.enable) }
            } else {
                Text(strings.twoFactorAddSecret, style = MaterialTheme.typography.bodySmall)
                Spacer(Modifier.height(6.dp))
                Text(setup.secret, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(12.dp))
                // Remembered inside this branch, so the typed code is dropped when the setup
                // leaves the state and the branch leaves composition.
                var code by remember { mutableStateOf("") }
                AppTextField(
                    value = code,
                    onValueChange = { code = it.filter(Char::isDigit).take(6) },
                    label = strings.codeFromApp,
                    keyboardType = KeyboardType.NumberPassword,
                    imeAction = ImeAction.Done,
                )
                Spacer(Modifier.height(12.dp))
                // Enabled only at exactly six digits, which the input filter also makes the
                // maximum.
                PrimaryButton(
                    text = strings.confirm,
                    onClick = { model.enableTwoFactor(code) },
                    enabled = code.length == 6,
                    loading = ui.twoFactorBusy,
                )
            }
        }
    }
}
