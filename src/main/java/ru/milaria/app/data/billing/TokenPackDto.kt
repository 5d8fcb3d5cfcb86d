/*
 * Holds one purchasable token pack's counts, price and currency as serializable data.
 */
package ru.milaria.app.data.billing

import kotlinx.serialization.Serializable

/**
 * If bonusTokens, totalTokens or isPopular are absent, the defaults apply; a missing totalTokens
 * stays 0 rather than being summed.
 */
@Serializable
data class TokenPackDto(
    val id: Int,
    val code: String,
    val name: String,
    val tokens: Int,
    val bonusTokens: Int = 0,
    val totalTokens: Int = 0,
    val price: Int,
    val currency: String,
    val isPopular: Boolean = false
)
