/*
 * Draws the login form inside a caller's column: an optional Google sign-in button with an "or"
 * divider, an error banner, email and password fields, and buttons that lead to password recovery,
 * registration, legal pages or a two-factor screen. The caller owns the email and password
 * MutableState and the AuthFormState, so the form only reads state.value and writes the two field
 * values. Control leaves the form through calls on the model and pushes on the navigator. While
 * state.value.loading is true the Google button and both text fields are disabled, and the login
 * button receives the same loading flag.
 */
package ru.milaria.app.ui.auth

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cafe.adriel.voyager.navigator.Navigator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import ru.milaria.app.core.GoogleSignInResult
import ru.milaria.app.core.i18n.Strings
import ru.milaria.app.ui.components.AppTextField
import ru.milaria.app.ui.components.ErrorBanner
import ru.milaria.app.ui.components.PrimaryButton
import ru.milaria.app.ui.legal.LegalScreen

/**
 * A null googleSignIn hides both the Google button and its divider row. A non-null function is run
 * through scope.launch, so the suspend call happens in the caller's coroutine scope rather than
 * inside the click handler.
 */
@Composable
internal fun ColumnScope.LoginForm(googleSignIn: (suspend () -> GoogleSignInResult)?, email: MutableState<String>, model: AuthScreenModel, strings: Strings, password: MutableState<String>, navigator: Navigator, scope: CoroutineScope, state: State<AuthFormState>) {
        if (googleSignIn != null) {
            // Calling clearError before launching removes any earlier message as soon as a new
            // Google attempt starts. googleSignInBlock builds the coroutine body from the sign-in
            // function and the model.
            OutlinedButton(
            onClick = {
                                    model.clearError()
                                    scope.launch(block = googleSignInBlock(googleSignIn = googleSignIn, model = model))
                            },
            modifier = (Modifier.fillMaxWidth()).height(52.dp),
            enabled = !state.value.loading,
            shape = RoundedCornerShape(14.dp),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
            content = { googleSignInButtonLabel(strings = strings) },
        )
        // The divider row is inside the same if block, so it only appears together with the Google
        // button. Each of the two dividers has weight 1f, so they share the width left over around
        // the label equally.
        Row(
            modifier = (Modifier.fillMaxWidth()).padding(vertical = 18.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            HorizontalDivider(modifier = Modifier.weight(1f))
            Text(text = strings.orDivider, modifier = Modifier.padding(horizontal = 12.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
            HorizontalDivider(modifier = Modifier.weight(1f))
        }
    }
    // Copying error into a local lets the null check smart-cast it to String for ErrorBanner.
    val error = state.value.error
    if (error != null) {
        ErrorBanner(text = error)
        Spacer(Modifier.height(16.dp))
    }
    // Every keystroke writes straight into the caller's state and clears the model's error, so a
    // failed-login message disappears as soon as the input changes.
    AppTextField(
        value = email.value,
        onValueChange = { email.value = it
                model.clearError() },
        placeholder = strings.email,
        enabled = !state.value.loading,
        keyboardType = KeyboardType.Email,
        imeAction = ImeAction.Next,
    )
    Spacer(Modifier.height(12.dp))
        AppTextField(
            value = password.value,
            onValueChange = { password.value = it
                model.clearError() },
            placeholder = strings.password,
            enabled = !state.value.loading,
            isPassword = true,
            imeAction = ImeAction.Done,
        )
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
            TextButton(onClick = { navigator.push(ForgotPasswordScreen) }, content = { forgotPasswordButtonLabel(strings = strings) })
        }
        Spacer(Modifier.height(4.dp))
        // The button is enabled only when both fields contain non-whitespace text; for example, a
        // password of three spaces keeps it disabled. The lambda passed to login receives a token
        // and pushes TwoFactorScreen with it.
        PrimaryButton(
            text = strings.loginAction,
            loading = state.value.loading,
            enabled = email.value.isNotBlank() && password.value.isNotBlank(),
            onClick = { model.login(email = email.value, password = password.value) { token ->
                                navigator.push(TwoFactorScreen(tempToken = token))
                        } },
        )
        Spacer(Modifier.height(8.dp))
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
            Text(text = strings.noAccount, color = MaterialTheme.colorScheme.onSurfaceVariant)
            TextButton(onClick = { navigator.push(RegisterScreen) }, content = { registerButtonLabel(strings = strings) })
        }
        Spacer(Modifier.height(12.dp))
        // Both links push LegalScreen, passing a key string and the matching localized title.
        LegalConsentText(onTermsClick = { navigator.push(LegalScreen("terms", strings.terms)) }, onPrivacyClick = { navigator.push(LegalScreen("privacy", strings.privacy)) })
    }
