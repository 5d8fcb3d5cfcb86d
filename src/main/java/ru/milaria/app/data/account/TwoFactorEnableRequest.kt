package ru.milaria.app.data.account

import kotlinx.serialization.Serializable

/** Body of account/2fa/enable. */
@Serializable
data class TwoFactorEnableRequest(val secret: String, val code: String)
