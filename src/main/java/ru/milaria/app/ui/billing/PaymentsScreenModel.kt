/*
 * Loads the payment history into the flow that PaymentsScreenBody reads. init starts the first
 * load, and calling load again retries it.
 */
package ru.milaria.app.ui.billing

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.milaria.app.core.apiErrorMessage
import ru.milaria.app.data.billing.BillingApi

/** Payment history. */
class PaymentsScreenModel(private val api: BillingApi) : ScreenModel {
    private val _ui = MutableStateFlow(PaymentsUiState())
    val ui: StateFlow<PaymentsUiState> = _ui.asStateFlow()

    init {
        load()
    }

    fun load() {
        screenModelScope.launch {
            _ui.value = _ui.value.copy(loading = true, error = null)
            // Success replaces the whole state, dropping any error. Failure keeps the earlier
            // payments and sets the message.
            runCatching { api.payments().payments }
                .onSuccess { _ui.value = PaymentsUiState(loading = false, payments = it) }
                .onFailure { _ui.value = _ui.value.copy(loading = false, error = apiErrorMessage(it)) }
        }
    }
}
