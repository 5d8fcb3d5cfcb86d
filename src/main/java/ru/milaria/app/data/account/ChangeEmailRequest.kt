package ru.milaria.app.data.account

import kotlinx.serialization.Serializable

/** Тело запроса смены e-mail. */
@Serializable
data class ChangeEmailRequest(val newEmail: String)
