/*
 * Persists an access/refresh token pair in a Settings store under two keys. A read returns tokens
 * only when both keys exist, whereas login status checks the access key alone. Clearing removes
 * both keys, then calls the optional onCleared callback.
 */
package ru.milaria.app.data.auth

import com.russhwolf.settings.Settings

/**
 * Хранилище токенов аутентификации на устройстве.
 */
class TokenStorage(private val settings: Settings) {

    private companion object {
        const val KEY_ACCESS = "auth_access_token"
        const val KEY_REFRESH = "auth_refresh_token"
    }

    fun get(): AuthTokens? {
        val access = settings.getStringOrNull(KEY_ACCESS) ?: return null
        // An access token stored without a refresh token still yields null.
        val refresh = settings.getStringOrNull(KEY_REFRESH) ?: return null
        return AuthTokens(access, refresh)
    }

    fun save(tokens: AuthTokens) {
        settings.putString(KEY_ACCESS, tokens.accessToken)
        settings.putString(KEY_REFRESH, tokens.refreshToken)
    }

    /** Told after every clear, including the one that follows a failed token refresh. */
    var onCleared: (() -> Unit)? = null

    fun clear() {
        settings.remove(KEY_ACCESS)
        settings.remove(KEY_REFRESH)
        onCleared?.invoke()
    }

    fun isLoggedIn(): Boolean = settings.getStringOrNull(KEY_ACCESS) != null
}
