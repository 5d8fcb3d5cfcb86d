/*
 * Checkout reply decoded by kotlinx.serialization; paymentUrl falls back to null when absent.
 */
package ru.milaria.app.data.billing

import kotlinx.serialization.Serializable

@Serializable
data class CheckoutResponse(
    val paymentId: Int,
    val status: String,
    val paymentUrl: String? = null
)
