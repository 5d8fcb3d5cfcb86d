package ru.milaria.app.data.push

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.milaria.app.core.EnvInfo
import ru.milaria.app.core.PushTokenProvider
import ru.milaria.app.core.i18n.LanguageController
import ru.milaria.app.data.local.AppSettings

/**
 * Регистрирует push-токен устройства на сервере и снимает его при выходе.
 * Все операции с токеном выполняются последовательно под общим мьютексом.
 */
public class PushRegistrar(
    private val tokenProvider: PushTokenProvider,
    private val api: PushApi,
    private val env: EnvInfo,
    private val settings: AppSettings,
) {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope and the operations queued
     * after it.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val mutex: Mutex = Mutex()

    /** Зарегистрировать токен при старте, если он изменился с прошлой регистрации. */
    public fun registerOnStart() {
        // Without notification permission nothing is launched and the saved token is untouched.
        if (!env.hasNotificationPermission) return
        scope.launch { register(force = false) }
    }

    /** Свежий вход: зарегистрировать токен заново, даже если он не менялся. */
    public fun registerForUser() {
        if (!env.hasNotificationPermission) return
        scope.launch { register(force = true) }
    }

    /** Удалить токен на сервере и забыть последний зарегистрированный. */
    public fun unregister() {
        scope.launch {
            mutex.withLock {
                // With no current token nothing is deleted on the server and lastPushToken is left
                // as it was.
                val token = currentTokenOrNull() ?: return@withLock
                // Ошибка удаления на сервере не мешает сбросить локальный токен.
                runCatching { api.deleteToken(token) }
                settings.lastPushToken = null
            }
        }
    }

    private suspend fun register(force: Boolean) {
        mutex.withLock {
            // withLock is inline, so this return leaves register and still releases the mutex.
            val token = currentTokenOrNull() ?: return
            // Unforced calls skip when the token equals the last registered one; registerForUser
            // forces a resend after a fresh login.
            if (!force && token == settings.lastPushToken) return
            // lastPushToken is saved only on success, so after a failed registration the next
            // registerOnStart retries instead of skipping.
            runCatching {
                api.registerToken(
                    token,
                    env.platform,
                    LanguageController.current().code,
                    env.deviceId,
                )
            }.onSuccess { settings.lastPushToken = token }
        }
    }

    /** Текущий токен провайдера; null при ошибке или пустом значении. */
    private suspend fun currentTokenOrNull(): String? =
        runCatching { tokenProvider.currentToken() }
            .getOrNull()
            ?.takeIf { it.isNotBlank() }
}
