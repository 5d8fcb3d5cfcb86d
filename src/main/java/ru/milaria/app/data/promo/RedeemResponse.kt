/*
 * Redeem reply; defaults let fields missing from the JSON decode as zero tokens or null.
 */
package ru.milaria.app.data.promo

import kotlinx.serialization.Serializable

@Serializable
data class RedeemResponse(
    val tokens: Int = 0,
    val balance: Int? = null,
    val message: String? = null,
)
