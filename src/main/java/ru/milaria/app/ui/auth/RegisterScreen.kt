/*
 * Renders a registration form that keeps the email, two password entries and a consent flag in
 * local saveable state, and passes only the email and first password to the auth screen model on
 * submit. The model's state feeds back into the form: its error appears as a banner, and its
 * loading flag disables the text fields and checkbox. Editing any text field clears the model's
 * error. The login action pops the current screen off the navigator instead of pushing a new one.
 */
package ru.milaria.app.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.core.koinScreenModel
import ru.milaria.app.ui.components.AppTextField
import ru.milaria.app.ui.components.ErrorBanner
import ru.milaria.app.ui.components.PrimaryButton

/**
 * As a singleton object the screen holds no fields of its own, so all per-visit form data lives in
 * the rememberSaveable values inside Content.
 */
object RegisterScreen : Screen {

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val strings = LocalStrings.current
        val vm = koinScreenModel<AuthScreenModel>()
        val state by vm.state.collectAsState()

        // rememberSaveable keeps typed values across configuration changes such as rotation, so
        // the form is not wiped mid-entry.
        var email by rememberSaveable { mutableStateOf("") }
        var pass by rememberSaveable { mutableStateOf("") }
        var pass2 by rememberSaveable { mutableStateOf("") }
        var consent by rememberSaveable { mutableStateOf(false) }

        // The mismatch check waits until the repeat field has text, so an empty second field shows
        // no error while typing; canSubmit still needs the repeat to equal the password.
        val mismatch = pass2.isNotEmpty() && pass != pass2
        // Submit needs a non-blank email, a password of at least 6 characters repeated exactly and
        // consent; e.g. "abcde" (5 chars) keeps the button disabled.
        val canSubmit = email.isNotBlank() && pass.length >= 6 && pass == pass2 && consent

        AuthScaffold(
            title = strings.register,
            subtitle = strings.registerSubtitle,
        ) {
            // The spacer sits inside let, so no gap is left above the email field when there is no
            // error.
            state.error?.let {
                ErrorBanner(it)
                Spacer(Modifier.height(16.dp))
            }

            // Clearing the error on every keystroke hides the banner as soon as the user starts
            // correcting input.
            AppTextField(
                value = email,
                onValueChange = { email = it; vm.clearError() },
                label = strings.email,
                keyboardType = KeyboardType.Email,
                imeAction = ImeAction.Next,
                enabled = !state.loading,
            )
            Spacer(Modifier.height(12.dp))
            // The hint appears only once something is typed and stays below the same 6-character
            // minimum that canSubmit uses: "abc" shows min6, while an empty field shows nothing.
            AppTextField(
                value = pass,
                onValueChange = { pass = it; vm.clearError() },
                label = strings.password,
                isPassword = true,
                imeAction = ImeAction.Next,
                isError = pass.isNotEmpty() && pass.length < 6,
                errorText = if (pass.isNotEmpty() && pass.length < 6) strings.min6 else null,
                enabled = !state.loading,
            )
            Spacer(Modifier.height(12.dp))
            AppTextField(
                value = pass2,
                onValueChange = { pass2 = it; vm.clearError() },
                label = strings.repeatPassword,
                isPassword = true,
                imeAction = ImeAction.Done,
                isError = mismatch,
                errorText = if (mismatch) strings.passwordsMismatch else null,
                enabled = !state.loading,
            )

            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Toggling consent does not call clearError, unlike the text fields, so an
                // existing banner stays visible after a checkbox change.
                Checkbox(
                    checked = consent,
                    onCheckedChange = { consent = it },
                    enabled = !state.loading,
                )
                Text(
                    text = strings.agreePersonalData,
                    fontSize = 13.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(start = 4.dp),
                )
            }
            Spacer(Modifier.height(12.dp))
            // The repeat field and consent are never sent to the model; they only gate the button
            // through canSubmit. The email is passed as typed, without trimming, even though
            // canSubmit checks it with isNotBlank.
            PrimaryButton(
                text = strings.createAccount,
                onClick = { vm.register(email, pass) },
                enabled = canSubmit,
                loading = state.loading,
            )

            Spacer(Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = strings.haveAccount,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // Pop removes this screen and shows whatever screen is beneath it on the navigator
                // stack.
                TextButton(onClick = { navigator.pop() }) {
                    Text(strings.loginAction)
                }
            }
        }
    }
}
