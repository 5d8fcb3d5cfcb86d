/*
 * Subscription state decoded by kotlinx.serialization; every field except planId takes its default
 * when absent.
 */
package ru.milaria.app.data.billing

import kotlinx.serialization.Serializable

@Serializable
data class CurrentSubscription(
    val planId: String,
    val monthlyTokens: Int = 0,
    val tokensLeft: Int = 0,
    val renewsAt: String? = null,
    val autoRenew: Boolean = false,
)
