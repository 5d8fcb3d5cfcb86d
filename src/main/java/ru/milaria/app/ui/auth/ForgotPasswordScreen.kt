/*
 * Shows a step-one screen where the user enters an email to request a password-reset code. It
 * reads state from an AuthScreenModel obtained through koinScreenModel. Pressing the button calls
 * forgotPassword with the email, and the callback pushes ResetCodeScreen. A 429 status opens
 * RateLimitScreen instead of an inline error banner, and editing the field clears the model's
 * error.
 */
package ru.milaria.app.ui.auth

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

import ru.milaria.app.core.koinScreenModel
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.ui.components.AppTextField
import ru.milaria.app.ui.components.ErrorBanner
import ru.milaria.app.ui.components.InfoBanner
import ru.milaria.app.ui.components.PrimaryButton

/** Восстановление пароля: ввод email для отправки кода. */
object ForgotPasswordScreen : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val viewModel = koinScreenModel<AuthScreenModel>()
        val state by viewModel.state.collectAsState()
        val s = LocalStrings.current

        // rememberSaveable keeps the typed email across configuration changes; it starts empty, so
        // the send button starts disabled.
        var email by rememberSaveable { mutableStateOf("") }

        // Rate-limit (429) — на отдельный экран
        LaunchedEffect(state.errorStatus) {
            // The effect is keyed on errorStatus, so it reruns only when that value changes;
            // recompositions that keep 429 do not push RateLimitScreen again.
            if (state.errorStatus == 429) {
                navigator.push(RateLimitScreen)
            }
        }

        StepAuthScaffold(
            step = 1,
            title = s.forgotPassword,
            onBack  = { navigator.pop() },
            bottomBar = {
                PrimaryButton(
                    text     = s.sendCode,
                    onClick  = {
                        viewModel.forgotPassword(email) {
                            // forgotPassword receives the email as typed, while the next screen
                            // gets the trimmed address.
                            navigator.push(ResetCodeScreen(email = email.trim()))
                        }
                    },
                    enabled  = email.isNotBlank(),
                    loading  = state.loading,
                )
            },
        ) {
            InfoBanner(s.resetCodeHint)
            Spacer(Modifier.height(20.dp))

            // Ошибку 429 не показываем — для неё открывается RateLimitScreen
            val msg = state.error?.takeIf { state.errorStatus != 429 }
            // msg is null when there is no error or when the status is 429, so the banner and its
            // spacer are skipped together.
            if (msg != null) {
                ErrorBanner(msg)
                Spacer(Modifier.height(16.dp))
            }

            // Each edit clears the model's error, so a stale banner disappears as the user types;
            // the field is locked while a request is loading.
            AppTextField(
                value         = email,
                onValueChange = { email = it; viewModel.clearError() },
                label         = s.email,
                keyboardType  = KeyboardType.Email,
                imeAction     = ImeAction.Done,
                contentDescription = s.resetEmailFieldHint,
                enabled       = !state.loading,
            )
        }
    }
}
