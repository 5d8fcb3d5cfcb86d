/*
 * Drives the second password-recovery step: the user types the emailed code, AuthScreenModel
 * verifies it, and the token it returns is passed on to NewPasswordScreen. The model's state flow
 * supplies the loading flag and all error data, while the screen itself keeps only the typed code
 * and a resend counter. Error text is rebuilt on each recomposition from errorCode, error and
 * errorStatus, and a separate effect watches errorStatus for the rate-limit case. Resending calls
 * forgotPassword with the same email and then hands the countdown a new key.
 */
package ru.milaria.app.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.core.koinScreenModel
import ru.milaria.app.ui.components.PrimaryButton

/**
 * Step 2 of password recovery: entering the code sent to [email].
 * A 429 error opens the rate-limit screen; other errors are shown under the code input.
 * Resending the code becomes available once the countdown ends.
 */
data class ResetCodeScreen(val email: String) : Screen {

    @Composable
    override fun Content() {
        val nav = LocalNavigator.currentOrThrow
        val model: AuthScreenModel = koinScreenModel()
        // Every read of state below comes from this collected value, so a change in loading or
        // error state recomposes the whole screen.
        val state by model.state.collectAsState()
        val s = LocalStrings.current
        // Saved with rememberSaveable, so the typed code survives configuration changes and
        // process recreation.
        var code by rememberSaveable { mutableStateOf("") }
        // Bumped after each successful resend to restart the countdown.
        var resendKey by rememberSaveable { mutableStateOf(0) }
        // The countdown gets 58 as its starting value and resendKey as its key, so a new key value
        // is what makes it start again.
        val secondsLeft = rememberResendCountdown(58, resendKey)

        // Keyed on errorStatus, so the effect runs again only when the status changes; a second
        // 429 in a row with no other status in between pushes nothing new.
        LaunchedEffect(state.errorStatus) {
            if (state.errorStatus == RateLimit) {
                nav.push(RateLimitScreen)
            }
        }

        // True for any error except the rate-limit one, because that case leaves this screen
        // rather than marking the field.
        val codeError = state.error != null && state.errorStatus != RateLimit
        // Known server codes map to localized text, and any other error falls back to the raw
        // message. For example, errorCode "invalid_code" shows s.codeInvalidRetry, but only while
        // state.error is also set, because of the takeIf check below.
        val codeFieldError = when (state.errorCode) {
            "code_expired" -> s.codeExpiredRequestNew
            "invalid_code" -> s.codeInvalidRetry
            else -> if (codeError) state.error else null
        }

        StepAuthScaffold(
            step = 2,
            title = s.enterCodeTitle,
            subtitle = s.codeSentToPrefix + " " + email,
            onBack = { nav.pop() },
            content = {
                OtpInput(
                    value = code,
                    onValueChange = {
                        code = it
                        model.clearError()
                    },
                    isError = codeError,
                    enabled = !state.loading
                )
                val fieldError = codeFieldError.takeIf { codeError }
                if (fieldError != null) {
                    // Spacing is added only together with the message, so the layout does not
                    // shift when there is no error.
                    Spacer(modifier = Modifier.height(10.dp))
                    Text(
                        text = fieldError,
                        color = MaterialTheme.colorScheme.error,
                        fontSize = 13.sp
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))
                PrimaryButton(
                    text = s.continueAction,
                    onClick = {
                        model.verifyResetCode(email, code) { token ->
                            nav.push(NewPasswordScreen(email, token))
                        }
                    },
                    enabled = code.length == CODE_LENGTH,
                    loading = state.loading
                )
                Spacer(modifier = Modifier.height(16.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // Resend becomes available once the countdown ends.
                    if (secondsLeft > 0) {
                        // The remaining seconds are shown after the prefix with a "с" suffix, for
                        // example 12 becomes "<prefix> 12с".
                        Text(
                            text = s.resendInPrefix + " " + secondsLeft + "с",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 14.sp
                        )
                    } else {
                        // Disabled while a request is loading, so the code cannot be resent twice
                        // in parallel.
                        TextButton(
                            onClick = {
                                model.forgotPassword(email) {
                                    resendKey++
                                }
                            },
                            enabled = !state.loading,
                            content = {
                                Text(
                                    text = s.resendNow
                                )
                            }
                        )
                    }
                    // Pops back to the previous screen so the user can enter a different address.
                    TextButton(
                        onClick = { nav.pop() },
                        content = {
                            Text(
                                text = s.anotherEmail
                            )
                        }
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = s.codeValidSpamHint,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )
            }
        )
    }

    companion object {
        /**
         * HTTP status 429 (Too Many Requests), compared against state.errorStatus.
         */
        private const val RateLimit = 429
    }
}
