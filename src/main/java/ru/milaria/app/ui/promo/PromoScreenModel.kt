/*
 * Redeems a promo code through PromoApi and exposes progress as a PromoUiState flow. Each redeem
 * call replaces the whole state: first submitting, then either the credited tokens after the user
 * profile is reloaded, or an error message.
 */
package ru.milaria.app.ui.promo

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.milaria.app.core.apiErrorMessage
import ru.milaria.app.data.auth.AuthRepository
import ru.milaria.app.data.promo.PromoApi

/**
 * Активация промокода. После успеха обновляем данные пользователя через auth.
 */
class PromoScreenModel(
    private val api: PromoApi,
    private val auth: AuthRepository,
) : ScreenModel {
    private val _ui = MutableStateFlow(PromoUiState())
    val ui: StateFlow<PromoUiState> = _ui.asStateFlow()

    fun clear() { _ui.value = PromoUiState() }

    fun redeem(code: String) {
        // Blank or whitespace-only codes are ignored and the current state is left unchanged.
        if (code.isBlank()) return
        screenModelScope.launch {
            _ui.value = PromoUiState(submitting = true)
            try {
                val res = api.redeem(code)
                // This runs only after a successful redeem, and if it throws, the catch shows an
                // error even though the code was accepted.
                auth.loadMe() // обновим данные пользователя
                _ui.value = PromoUiState(submitting = false, successTokens = res.tokens)
            } catch (e: Throwable) {
                _ui.value = PromoUiState(submitting = false, error = e.apiErrorMessage())
            }
        }
    }
}
