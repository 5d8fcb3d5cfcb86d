/*
 * Keeps the email confirmation screen's state in one StateFlow and changes it in response to UI
 * calls. setCode cleans the typed code, verify and changeEmail run network calls behind the
 * loading flag, and resend uses its own resendBusy flag. Each action is launched in
 * screenModelScope. Every failure goes through apiErrorInfo and fills both error and errorStatus.
 * A successful verify or email change reloads the profile through the auth repository before the
 * outcome is published.
 */
package ru.milaria.app.ui.auth

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.milaria.app.core.apiErrorInfo
import ru.milaria.app.data.account.AccountApi
import ru.milaria.app.data.auth.AuthRepository

// ══════════════════════════════════════════════════════════════════
//  MilaRia · Подтверждение email
//
//  Юзер может:
//   • ввести 6-значный код → verify
//   • нажать «выслать повторно»
//   • сменить email (код сбрасывается)
// ══════════════════════════════════════════════════════════════════

class VerifyEmailScreenModel(
    private val api: AccountApi,
    private val auth: AuthRepository,
) : ScreenModel {

    /**
     * Every change replaces the whole state with copy(), and outside code only gets the read-only
     * ui view.
     */
    private val _ui = MutableStateFlow(VerifyEmailUiState())
    val ui: StateFlow<VerifyEmailUiState> = _ui.asStateFlow()

    /** Задать email, если он ещё не задан. */
    fun init(email: String) {
        // Only the first email sticks, so a later init call cannot overwrite an address already
        // set, including one set by changeEmail.
        if (_ui.value.email.isEmpty()) _ui.value = _ui.value.copy(email = email)
    }

    fun setCode(code: String) {
        // Non-digits are removed before truncation, so pasting "12-34 56" gives "123456" when
        // CODE_LENGTH is six. Any edit also clears the error shown.
        _ui.value = _ui.value.copy(
            code = code.filter { it.isDigit() }.take(CODE_LENGTH),
            error = null,
            errorStatus = null,
        )
    }

    fun verify() {
        val code = _ui.value.code
        // An incomplete code is ignored without any request or error message.
        if (code.length != CODE_LENGTH) return
        screenModelScope.launch {
            _ui.value = _ui.value.copy(loading = true, error = null, errorStatus = null)
            try {
                val result = api.verifyEmail(code)
                // Подтянуть актуальный профиль.
                auth.loadMe()
                // success is set only after loadMe returns. If loadMe throws, the catch branch
                // runs and success stays unset.
                _ui.value = _ui.value.copy(loading = false, success = result)
            } catch (t: Throwable) {
                val info = t.apiErrorInfo()
                _ui.value = _ui.value.copy(
                    loading = false,
                    error = info.message,
                    errorStatus = info.status,
                )
            }
        }
    }

    fun resend() {
        screenModelScope.launch {
            _ui.value = _ui.value.copy(resendBusy = true, error = null, errorStatus = null)
            try {
                api.resendVerification()
                // The counter goes up only after the server accepts the request, so observers can
                // react to each completed send.
                _ui.value = _ui.value.copy(
                    resendBusy = false,
                    resendCount = _ui.value.resendCount + 1,
                )
            } catch (t: Throwable) {
                val info = t.apiErrorInfo()
                _ui.value = _ui.value.copy(
                    resendBusy = false,
                    error = info.message,
                    errorStatus = info.status,
                )
            }
        }
    }

    fun changeEmail(newEmail: String, onChanged: () -> Unit) {
        screenModelScope.launch {
            _ui.value = _ui.value.copy(loading = true, error = null, errorStatus = null)
            try {
                // The email returned by the server, not the trimmed input, becomes the state
                // email.
                api.changeEmail(newEmail.trim()).let {
                    auth.loadMe()
                    // The old code is cleared because it was sent to the previous address.
                    // resendCount goes up because an email change also counts as a send.
                    _ui.value = _ui.value.copy(
                        loading = false,
                        email = it.email,
                        code = "",
                        resendCount = _ui.value.resendCount + 1,
                    )
                    // The callback runs only after the state update and the profile reload have
                    // both finished.
                    onChanged()
                }
            } catch (t: Throwable) {
                val info = t.apiErrorInfo()
                _ui.value = _ui.value.copy(
                    loading = false,
                    error = info.message,
                    errorStatus = info.status,
                )
            }
        }
    }

    /**
     * Clears error and errorStatus together, because every failure path sets them as a pair.
     */
    fun clearError() {
        if (_ui.value.error != null) {
            _ui.value = _ui.value.copy(error = null, errorStatus = null)
        }
    }
}
