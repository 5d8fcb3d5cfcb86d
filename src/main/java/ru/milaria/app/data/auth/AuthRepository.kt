package ru.milaria.app.data.auth

import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.milaria.app.data.push.PushRegistrar
import ru.milaria.app.data.remote.clearBearerCache

/**
 * Repository of auth: holds state and stores tokens. Exposes the auth state
 * and the current user profile as [StateFlow]s.
 */
class AuthRepository(
    private val api: AuthApi,
    private val tokenStorage: TokenStorage,
    private val client: HttpClient,
    private val push: PushRegistrar,
) {
    /** Email of the freshly registered user; used by the verification screen. */
    private var pendingVerificationEmail: String? = null

    /**
     * Returns the stored email once and clears it, so a second call yields null until the next
     * registration.
     */
    fun consumePendingVerificationEmail(): String? =
        pendingVerificationEmail.also { pendingVerificationEmail = null }

    /**
     * SupervisorJob keeps one failed profile load from cancelling later launches in this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private val _state = MutableStateFlow(
        if (tokenStorage.isLoggedIn()) AuthState.Authenticated else AuthState.Unauthenticated,
    )
    val state: StateFlow<AuthState> = _state.asStateFlow()

    private val _me = MutableStateFlow<MeDto?>(null)
    val me: StateFlow<MeDto?> = _me.asStateFlow()

    init {
        // Whoever drops the tokens (logout, or a refresh the server refused), the user is signed out.
        tokenStorage.onCleared = {
            _me.value = null
            _state.value = AuthState.Unauthenticated
        }
        // Restores the profile on start when tokens survived from an earlier session.
        if (tokenStorage.isLoggedIn()) loadMe()
    }

    suspend fun login(email: String, password: String): LoginResult {
        // Only the email is trimmed; the password is sent exactly as typed.
        val res = api.login(email.trim(), password)
        if (res is LoginResult.Success) applyTokens(res.tokens)
        return res
    }

    suspend fun verify2fa(twoFactorToken: String, code: String) =
        applyTokens(api.verify2fa(twoFactorToken, code))

    suspend fun register(email: String, password: String, locale: String) {
        // Unlike login, the email goes to the API untrimmed; only the remembered copy is trimmed.
        val tokens = api.register(email, password, locale)
        // Remember the email for the verification step; the user is logged in right away.
        pendingVerificationEmail = email.trim()
        applyTokens(tokens)
    }

    suspend fun forgotPassword(email: String) {
        api.forgotPassword(email)
    }
    suspend fun verifyResetCode(email: String, code: String): String =
        api.verifyResetCode(email.trim(), code.trim())
    suspend fun resetPassword(resetToken: String, password: String) {
        api.resetPassword(resetToken, password)
    }

    suspend fun googleSignIn(idToken: String) = applyTokens(api.googleSignIn(idToken))

    /** Applies a balance change locally; reloads the profile when that is not possible. */
    fun applyBalance(balance: Int?) {
        val current = _me.value
        // A null balance or a not-yet-loaded profile leaves nothing to patch, so the profile is
        // refetched instead.
        if (balance != null && current != null) {
            _me.value = current.copy(tokenBalance = balance)
        } else {
            loadMe()
        }
    }

    /** Applies an unread-notifications count to the cached profile. */
    fun applyUnread(count: Int) {
        val current = _me.value ?: return
        // Skips the write when the count is unchanged.
        if (current.unreadNotifications != count) {
            _me.value = current.copy(unreadNotifications = count)
        }
    }

    fun loadMe() {
        scope.launch {
            // Any failure, including an expired session, leaves the profile null rather than
            // throwing.
            _me.value = runCatching { api.me() }.getOrNull()
        }
    }

    fun logout() {
        tokenStorage.clear()
        // Without this the client would keep sending the token cached before logout.
        client.clearBearerCache()
        _me.value = null
        _state.value = AuthState.Unauthenticated
    }

    /**
     * Tokens are saved before the bearer cache is cleared, so the profile request and the
     * Authenticated state both see the new pair.
     */
    private fun applyTokens(tokens: TokenPairDto) {
        tokenStorage.save(AuthTokens(tokens.token, tokens.refreshToken))
        // Новая пара токенов: кэшированный bearer надо сбросить.
        client.clearBearerCache()
        loadMe()
        _state.value = AuthState.Authenticated
        // A fresh sign-in: the device's push token is registered again, now for this user.
        push.registerForUser()
    }
}
