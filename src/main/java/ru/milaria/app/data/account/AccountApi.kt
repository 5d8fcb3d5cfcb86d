/*
 * Exposes the server's account endpoints as suspend calls on one shared Ktor HttpClient, using
 * relative paths that the client's base URL must resolve. Typed results are decoded from the
 * response body, and request objects are sent as JSON, so the client needs a matching
 * content-negotiation serializer.
 */
package ru.milaria.app.data.account

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

/**
 * Сетевой слой управления аккаунтом: смена пароля, 2FA, email.
 */
class AccountApi(private val client: HttpClient) {
    suspend fun account(): AccountProfile = client.get("account").body()

    /**
     * The response is discarded, so a rejected password surfaces only if the client is set to
     * throw on error statuses.
     */
    suspend fun changePassword(currentPassword: String, newPassword: String) {
        client.post("account/password") {
            contentType(ContentType.Application.Json)
            setBody(ChangePasswordRequest(currentPassword, newPassword))
        }
    }

    suspend fun twoFactorSetup(): TwoFactorSetupResponse =
        client.post("account/2fa/setup").body()

    suspend fun twoFactorEnable(secret: String, code: String) {
        client.post("account/2fa/enable") {
            contentType(ContentType.Application.Json)
            setBody(TwoFactorEnableRequest(secret, code))
        }
    }

    /**
     * Sends no body and ignores the reply, unlike the other 2FA calls.
     */
    suspend fun twoFactorDisable() {
        client.post("account/2fa/disable")
    }

    suspend fun resendVerification(): ResendVerificationResponse =
        client.post("account/resend-verification").body()

    suspend fun verifyEmail(code: String): VerifyEmailResponse =
        client.post("account/verify-email") {
            contentType(ContentType.Application.Json)
            setBody(VerifyEmailRequest(code))
        }.body()

    suspend fun changeEmail(newEmail: String): ChangeEmailResponse =
        client.post("account/change-email") {
            contentType(ContentType.Application.Json)
            setBody(ChangeEmailRequest(newEmail))
        }.body()
}
