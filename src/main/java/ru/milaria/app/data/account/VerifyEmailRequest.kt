package ru.milaria.app.data.account

import kotlinx.serialization.Serializable

/** Тело запроса подтверждения email. */
@Serializable
data class VerifyEmailRequest(val code: String)
