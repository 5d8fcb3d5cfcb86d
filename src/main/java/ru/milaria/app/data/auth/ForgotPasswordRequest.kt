/*
 * Serializable request body that carries a single email field.
 */
package ru.milaria.app.data.auth

import kotlinx.serialization.Serializable

@Serializable
internal data class ForgotPasswordRequest(
    val email: String,
)
