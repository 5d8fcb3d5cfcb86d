/*
 * Login outcome holding either a token pair or a pending two-factor token, matchable with a when
 * expression.
 */
package ru.milaria.app.data.auth

sealed interface LoginResult {
    data class Success(val tokens: TokenPairDto) : LoginResult
    data class TwoFactorRequired(val twoFactorToken: String) : LoginResult
}
