package ru.milaria.app.data.auth

import kotlinx.serialization.Serializable

/**
 * Запрос подтверждения кода сброса пароля
 */
@Serializable
data class VerifyResetCodeRequest(
    val email: String,
    val code: String,
)
