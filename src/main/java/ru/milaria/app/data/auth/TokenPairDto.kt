/*
 * Serializable token pair; refreshToken is read from the refresh_token key.
 */
package ru.milaria.app.data.auth

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TokenPairDto(
    val token: String,
    @SerialName("refresh_token") val refreshToken: String,
)
