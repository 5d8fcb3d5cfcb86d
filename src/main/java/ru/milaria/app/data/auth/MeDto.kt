/*
 * Carries one account's profile and token counts, read from or written to serialized form through
 * kotlinx.serialization.
 */
package ru.milaria.app.data.auth

import kotlinx.serialization.Serializable

/**
 * Decoding fails if any of the first six properties is missing; the later ones may be absent and
 * then become zero or null.
 */
@Serializable
data class MeDto(
    val id: Int,
    val email: String,
    val locale: String,
    val tokenBalance: Int,
    val verified: Boolean,
    val twoFactorEnabled: Boolean,
    val freeTokens: Int = 0,
    val purchasedTokens: Int = 0,
    val freeGenerationsLeft: Int = 0,
    val freeTokensRenewAt: String? = null,
    val planCode: String? = null,
    val unreadNotifications: Int = 0,
)
