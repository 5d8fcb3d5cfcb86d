package ru.milaria.app.data.account

import kotlinx.serialization.Serializable

/**
 * Профиль пользователя для экрана аккаунта: id, e-mail, телефон,
 * подтверждённость, баланс токенов и наличие TOTP.
 *
 * @property id          Идентификатор пользователя.
 * @property email       Текущий (логин) e-mail.
 * @property locale      Язык интерфейса.
 * @property phone       Телефон или null, если не указан.
 * @property verified    Подтверждён ли e-mail.
 * @property tokenBalance Баланс слотов токенов.
 * @property hasPassword true, если у аккаунта задан пароль.
 * @property twoFactor   Состояние TOTP.
 */
@Serializable
data class AccountProfile(
    val id: Int,
    val email: String,
    val locale: String,
    val phone: String? = null,
    val verified: Boolean = false,
    val tokenBalance: Int = 0,
    val hasPassword: Boolean = false,
    val twoFactor: TwoFactorInfo = TwoFactorInfo(),
)
