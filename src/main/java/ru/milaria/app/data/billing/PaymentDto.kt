/*
 * Holds one payment as kotlinx.serialization decodes it, keeping status and createdAt as unparsed
 * strings.
 */
package ru.milaria.app.data.billing

import kotlinx.serialization.Serializable

@Serializable
data class PaymentDto(
    val id: Int,
    val amount: Int,
    val currency: String,
    val status: String,
    val purpose: String,
    val createdAt: String,
)
