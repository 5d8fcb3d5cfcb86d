/*
 * JSON body for the redeem call, carrying the already trimmed code.
 */
package ru.milaria.app.data.promo

import kotlinx.serialization.Serializable

@Serializable
data class RedeemRequest(
    val code: String,
)
