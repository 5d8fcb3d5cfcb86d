/*
 * Pairs a reset token with a password; without @SerialName, its key stays camelCase resetToken.
 */
package ru.milaria.app.data.auth

import kotlinx.serialization.Serializable

@Serializable
data class ResetPasswordRequest(
    val resetToken: String,
    val password: String,
)
