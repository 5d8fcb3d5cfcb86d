/*
 * Describes one serializable subscription plan; only id and name are required, and absent fields
 * take their defaults, with price left null.
 */
package ru.milaria.app.data.billing

import kotlinx.serialization.Serializable

@Serializable
data class SubscriptionPlanDto(
    val id: String,
    val name: String,
    val price: Int? = null,
    val currency: String = "RUB",
    val monthlyTokens: Int = 0,
    val features: List<String> = emptyList(),
)
