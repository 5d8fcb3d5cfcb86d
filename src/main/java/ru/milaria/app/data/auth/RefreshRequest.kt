/*
 * Holds a refresh token for kotlinx.serialization, written under the snake_case key refresh_token.
 */
package ru.milaria.app.data.auth

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RefreshRequest(
    @SerialName("refresh_token") val refreshToken: String,
)
