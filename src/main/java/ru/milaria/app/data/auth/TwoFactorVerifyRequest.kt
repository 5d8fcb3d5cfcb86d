/*
 * Serializable request pairing a two-factor token with a code string.
 */
package ru.milaria.app.data.auth

import kotlinx.serialization.Serializable

@Serializable
data class TwoFactorVerifyRequest(
    val twoFactorToken: String,
    val code: String,
)
