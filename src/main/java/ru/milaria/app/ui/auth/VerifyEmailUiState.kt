/*
 * Immutable snapshot of the email confirmation screen. loading covers verify and email change,
 * resendBusy covers resend, and errorStatus goes with error.
 */
package ru.milaria.app.ui.auth

import ru.milaria.app.data.account.VerifyEmailResponse

data class VerifyEmailUiState(
    val email: String = "",
    val code: String = "",
    val loading: Boolean = false,
    val error: String? = null,
    val errorStatus: Int? = null,
    val success: VerifyEmailResponse? = null,
    val resendBusy: Boolean = false,
    /** Счётчик отправок кода (повторная отправка, смена email). */
    val resendCount: Int = 0,
)
