/*
 * Serializable billing plan: identifiers, price with currency, included tokens and period in days.
 */
package ru.milaria.app.data.billing

import kotlinx.serialization.Serializable

@Serializable
data class PlanDto(
    val id: Int,
    val code: String,
    val name: String,
    val price: Int,
    val currency: String,
    val tokensIncluded: Int,
    val periodDays: Int
)
