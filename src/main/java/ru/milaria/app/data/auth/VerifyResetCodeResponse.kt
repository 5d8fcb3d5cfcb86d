/*
 * Serializable reply holding a single resetToken string, decoded from JSON by
 * kotlinx.serialization.
 */
package ru.milaria.app.data.auth

import kotlinx.serialization.Serializable

@Serializable
data class VerifyResetCodeResponse(val resetToken: String)
