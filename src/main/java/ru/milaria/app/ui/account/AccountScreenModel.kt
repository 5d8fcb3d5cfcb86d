/*
 * Keeps the account screen's state in one flow and updates it from AccountApi calls, each launched
 * in screenModelScope. Each action first sets its own busy flag and clears its own error. On
 * success it stores the result, and on failure it stores the message from apiErrorMessage. The
 * account loads once on creation. Enabling two-factor depends on an earlier startTwoFactorSetup,
 * because it reads the secret from the stored setup.
 */
package ru.milaria.app.ui.account

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.milaria.app.core.apiErrorMessage
import ru.milaria.app.data.account.AccountApi
import ru.milaria.app.data.auth.AuthRepository

class AccountScreenModel(
    private val api: AccountApi,
    private val auth: AuthRepository,
) : ScreenModel {

    /**
     * Only this class writes the state, while the screen reads it through the read-only ui view
     * below.
     */
    private val _ui = MutableStateFlow(AccountUiState())
    val ui: StateFlow<AccountUiState> = _ui.asStateFlow()

    init { load() }

    fun load() {
        screenModelScope.launch {
            _ui.value = _ui.value.copy(loading = true, error = null)
            // The copy is built from the state as it is when the call returns, so changes made by
            // other actions during the request are kept.
            runCatching { api.account().let { _ui.value.copy(loading = false, account = it) } }
                .onSuccess { _ui.value = it }
                .onFailure { _ui.value = _ui.value.copy(loading = false, error = it.apiErrorMessage()) }
        }
    }

    fun changePassword(current: String, newPassword: String) {
        screenModelScope.launch {
            // passwordDone is reset first so an earlier success is not shown while a new attempt runs or
            // after it fails.
            _ui.value = _ui.value.copy(passwordBusy = true, passwordError = null, passwordDone = false)
            runCatching { api.changePassword(current, newPassword) }
                .onSuccess { _ui.value = _ui.value.copy(passwordBusy = false, passwordDone = true) }
                .onFailure { _ui.value = _ui.value.copy(passwordBusy = false, passwordError = it.apiErrorMessage()) }
        }
    }

    fun startTwoFactorSetup() {
        screenModelScope.launch {
            _ui.value = _ui.value.copy(twoFactorBusy = true, twoFactorError = null)
            // The fetched setup, including its secret, stays in state until enabling succeeds.
            runCatching { api.twoFactorSetup().let { _ui.value.copy(twoFactorBusy = false, twoFactorSetup = it) } }
                .onSuccess { _ui.value = it }
                .onFailure { _ui.value = _ui.value.copy(twoFactorBusy = false, twoFactorError = it.apiErrorMessage()) }
        }
    }

    fun enableTwoFactor(code: String) {
        // If no setup has been fetched, this returns without starting a request or changing state.
        val secret = _ui.value.twoFactorSetup?.secret ?: return
        screenModelScope.launch {
            _ui.value = _ui.value.copy(twoFactorBusy = true, twoFactorError = null)
            // Success clears the setup and calls load() again so the account shows its new
            // two-factor status.
            runCatching { api.twoFactorEnable(secret, code) }
                .onSuccess { _ui.value = _ui.value.copy(twoFactorBusy = false, twoFactorSetup = null); load() }
                .onFailure { _ui.value = _ui.value.copy(twoFactorBusy = false, twoFactorError = it.apiErrorMessage()) }
        }
    }

    fun disableTwoFactor() {
        screenModelScope.launch {
            _ui.value = _ui.value.copy(twoFactorBusy = true, twoFactorError = null)
            // Success keeps any stored setup and reloads the account.
            runCatching { api.twoFactorDisable() }
                .onSuccess { _ui.value = _ui.value.copy(twoFactorBusy = false); load() }
                .onFailure { _ui.value = _ui.value.copy(twoFactorBusy = false, twoFactorError = it.apiErrorMessage()) }
        }
    }

    fun resendVerification() {
        screenModelScope.launch {
            // The result is discarded, so a failure leaves no error in state.
            runCatching { api.resendVerification() }
            // The hint is shown whether or not the request succeeded.
            _ui.value = _ui.value.copy(verificationSent = true)
        }
    }
}
