package ru.milaria.app.data.account

import kotlinx.serialization.Serializable

/** Ответ на подтверждение email — результат подтверждения. */
@Serializable
data class VerifyEmailResponse(
    val verified: Boolean = true,
    val tokensGranted: Int = 0,
    val tokenBalance: Int = 0,
    val planActivated: String? = null,
)
