package ru.milaria.app.core

/**
 * Провайдер push-токена устройства.
 */
interface PushTokenProvider {
    /**
     * Suspending, so an implementation may fetch the token asynchronously.
     */
    suspend fun currentToken(): String?
}
