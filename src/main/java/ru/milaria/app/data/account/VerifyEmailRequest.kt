package ru.milaria.app.data.account

import kotlinx.serialization.Serializable

/** Тело запроса подтверждения email. */
@Serializable
private data class VerifyEmailRequest(val code: String)
