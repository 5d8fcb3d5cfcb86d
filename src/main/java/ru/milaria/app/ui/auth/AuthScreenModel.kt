package ru.milaria.app.ui.auth

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.milaria.app.core.apiErrorInfo
import ru.milaria.app.core.i18n.LanguageController
import ru.milaria.app.data.auth.AuthRepository
import ru.milaria.app.data.auth.LoginResult

/**
 * Drives the auth feature. Every action runs through [submit], which shows the
 * loading state while the repository call runs and turns any failure into an
 * error state built from [apiErrorInfo]. Actions whose success hands over to
 * another step (two-factor challenge, reset-code entry, new-password entry)
 * report back through a callback.
 */
class AuthScreenModel(private val auth: AuthRepository) : ScreenModel {

    /**
     * Private mutable backing; callers see the read-only view.
     */
    private val _state = MutableStateFlow(AuthFormState())
    val state: StateFlow<AuthFormState> = _state.asStateFlow()

    fun clearError() {
        // Drops the error and its code/status, keeping the loading flag as it is.
        val s = _state.value
        // Does nothing when no error is shown, so the flow emits no needless update.
        if (s.error != null) _state.value = s.copy(error = null, errorCode = null, errorStatus = null)
    }

    /**
     * Shows an error message built by the caller, replacing the whole state
     * (loading is cleared).
     */
    fun showError(message: String) {
        _state.value = AuthFormState(error = message)
    }

    fun login(email: String, password: String, onTwoFactor: (twoFactorToken: String) -> Unit) {
        submit {
            // Only the email is trimmed; the password is passed exactly as typed, since spaces may
            // be part of it.
            when (val result = auth.login(email.trim(), password)) {
                is LoginResult.Success -> Unit
                is LoginResult.TwoFactorRequired -> onTwoFactor(result.twoFactorToken)
            }
        }
    }

    fun verify2fa(twoFactorToken: String, code: String) {
        submit { auth.verify2fa(twoFactorToken, code.trim()) }
    }

    fun register(email: String, password: String) {
        // The account is registered with the currently active UI language.
        submit { auth.register(email.trim(), password, LanguageController.current().code) }
    }

    fun forgotPassword(email: String, onSent: () -> Unit) {
        // onSent is called only if forgotPassword returns without throwing.
        submit {
            auth.forgotPassword(email.trim())
            onSent()
        }
    }

    fun verifyResetCode(email: String, code: String, onVerified: (resetToken: String) -> Unit) {
        // The callback runs only after the repository returns a reset token; on failure the error
        // state is shown instead.
        submit { onVerified(auth.verifyResetCode(email, code)) }
    }

    fun resetPassword(resetToken: String, password: String, onDone: () -> Unit) {
        // onDone runs after a successful reset; a throw skips it and shows the error.
        submit {
            auth.resetPassword(resetToken, password)
            onDone()
        }
    }

    fun googleSignIn(idToken: String) {
        submit { auth.googleSignIn(idToken) }
    }

    /**
     * Each call launches a new coroutine; nothing cancels an earlier one, so two quick submits can
     * interleave and the later state write wins. Any throwable, cancellation included, ends in the
     * error state.
     */
    private fun submit(block: suspend () -> Unit) {
        screenModelScope.launch {
            // Replacing the whole state clears any previous error before the call starts.
            _state.value = AuthFormState(loading = true)
            try {
                block()
                // Reset to the idle state only if nothing else replaced the loading state meanwhile.
                if (_state.value.loading) _state.value = AuthFormState()
            } catch (e: Throwable) {
                val info = apiErrorInfo(e)
                _state.value = AuthFormState(error = info.message, errorCode = info.code, errorStatus = info.status)
            }
        }
    }
}
