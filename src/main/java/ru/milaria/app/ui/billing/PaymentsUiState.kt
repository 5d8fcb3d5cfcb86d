/*
 * Payments screen state: it starts loading, with no error and an empty payments list.
 */
package ru.milaria.app.ui.billing

import ru.milaria.app.data.billing.PaymentDto

data class PaymentsUiState(
    val loading: Boolean = true,
    val error: String? = null,
    val payments: List<PaymentDto> = emptyList(),
)
