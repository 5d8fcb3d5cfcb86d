/*
 * Wraps a list of payments; a missing payments field decodes to an empty list.
 */
package ru.milaria.app.data.billing

import kotlinx.serialization.Serializable

@Serializable
data class PaymentsResponse(
    val payments: List<PaymentDto> = emptyList(),
)
