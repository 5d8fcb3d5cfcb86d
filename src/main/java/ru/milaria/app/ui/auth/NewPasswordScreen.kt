/*
 * Shows the third password-reset step, where the user types and confirms a new password for the
 * email and reset token this screen was created with. The field values and a done flag live in
 * local saveable state, while loading, error text and error status come from the shared
 * AuthScreenModel state. Tapping save sends the token and password to resetPassword, whose
 * callback sets done. Done swaps the form for a success banner and passes null for the back action
 * and bottom bar. A 429 status opens RateLimitScreen instead of a banner.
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
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

import ru.milaria.app.core.koinScreenModel
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.ui.components.AppTextField
import ru.milaria.app.ui.components.ErrorBanner
import ru.milaria.app.ui.components.PrimaryButton
import ru.milaria.app.ui.components.SuccessBanner

/** Экран 3 — новый пароль. */
data class NewPasswordScreen(
    val email: String,
    val resetToken: String,
) : Screen {

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val model = koinScreenModel<AuthScreenModel>()
        val st = model.state.collectAsState()
        val s = LocalStrings.current

        // rememberSaveable keeps these values through configuration changes, so a rotation does
        // not wipe the typed passwords or the success view.
        var password by rememberSaveable { mutableStateOf("") }
        var confirm by rememberSaveable { mutableStateOf("") }
        var done by rememberSaveable { mutableStateOf(false) }

        // Keyed on errorStatus, so the effect reruns only when the status changes: going from null
        // to 429 pushes RateLimitScreen once, and it is not pushed again while the status stays
        // 429.
        LaunchedEffect(st.value.errorStatus) {
            if (st.value.errorStatus == 429) navigator.push(RateLimitScreen)
        }

        // The mismatch hint waits until confirm has text: with password "abc" and confirm "" there
        // is no hint, but confirm "ab" shows one.
        val mismatch = confirm.isNotEmpty() && password != confirm
        // Save stays disabled unless passwordStrong accepts the password and both fields match
        // exactly.
        val valid = passwordStrong(password) && password == confirm
        StepAuthScaffold(
            step = 3,
            title = s.newPasswordTitle,
            subtitle = s.newPasswordSubtitle,
            onBack = if (done) null else ({ navigator.pop() }),
            bottomBar = if (done) null else {
                {
                    PrimaryButton(
                        text = s.savePassword,
                        onClick = { model.resetPassword(resetToken, password) { done = true } },
                        enabled = valid,
                        loading = st.value.loading,
                    )
                }
            },
        ) {
            if (done) {
                SuccessBanner(s.passwordChanged)
                Spacer(Modifier.height(16.dp))
                // popUntilRoot drops every screen of the reset flow and returns to the root of the
                // stack.
                PrimaryButton(text = s.backToLogin, onClick = { navigator.popUntilRoot() })
            } else {
                // Ошибка 429 не показывается баннером: для неё открывается отдельный экран.
                val bannerError = st.value.error.takeIf { st.value.errorStatus != 429 }
                bannerError?.let {
                    ErrorBanner(it)
                    Spacer(Modifier.height(16.dp))
                }
                AppTextField(
                    value = password,
                    onValueChange = { password = it; model.clearError() },
                    label = s.newPasswordFieldHint,
                    isPassword = true,
                    imeAction = ImeAction.Next,
                    enabled = !st.value.loading,
                )
                Spacer(Modifier.height(12.dp))
                AppTextField(
                    value = confirm,
                    onValueChange = { confirm = it; model.clearError() },
                    label = s.repeatPassword,
                    isPassword = true,
                    imeAction = ImeAction.Done,
                    isError = mismatch,
                    errorText = if (mismatch) s.passwordsMismatch else null,
                    enabled = !st.value.loading,
                )
                Spacer(Modifier.height(16.dp))
                PasswordRequirements(password)
            }
        }
    }

}
