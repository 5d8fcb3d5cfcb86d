/*
 * Wraps the authentication endpoints as suspend calls on a shared HttpClient: each call posts a
 * JSON body and decodes the reply, except me, which issues a GET. Login yields either tokens or a
 * two-factor token, which verify2fa exchanges for tokens. Password recovery runs in order:
 * forgotPassword, then verifyResetCode to obtain a reset token, then resetPassword with that
 * token.
 */
package ru.milaria.app.data.auth

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonPrimitive
import ru.milaria.app.core.appJson

class AuthApi(private val client: HttpClient) {

    suspend fun login(email: String, password: String): LoginResult {
        val response = client.post("auth/login") {
            contentType(ContentType.Application.Json)
            setBody(LoginRequest(email, password))
        }
        val obj: JsonObject = response.body()
        // A missing key, JSON null, or a primitive that is not a boolean all yield false. Such
        // replies are decoded as tokens, so {"twoFactorRequired":"yes"} counts as a plain success.
        val twoFactorRequired = obj["twoFactorRequired"]?.jsonPrimitive?.booleanOrNull == true
        return if (twoFactorRequired) {
            // getValue throws if the token key is absent, so a two-factor reply without a token
            // fails instead of returning an empty token.
            LoginResult.TwoFactorRequired(obj.getValue("twoFactorToken").jsonPrimitive.content)
        } else {
            // Decodes the already-parsed object with the shared appJson settings rather than the
            // client's own body conversion.
            LoginResult.Success(appJson.decodeFromJsonElement(obj))
        }
    }

    suspend fun verify2fa(twoFactorToken: String, code: String): TokenPairDto =
        client
            .post("auth/2fa/verify") {
                contentType(ContentType.Application.Json)
                setBody(TwoFactorVerifyRequest(twoFactorToken, code))
            }.body()

    suspend fun register(email: String, password: String, locale: String): TokenPairDto =
        client
            .post("auth/register") {
                contentType(ContentType.Application.Json)
                setBody(RegisterRequest(email, password, locale))
            }.body()

    suspend fun me(): MeDto = client.get("auth/me").body()

    /**
     * The response is discarded; the call returns once the request completes.
     */
    suspend fun forgotPassword(email: String) {
        client.post("auth/password/forgot") {
            contentType(ContentType.Application.Json)
            setBody(ForgotPasswordRequest(email))
        }
    }

    suspend fun verifyResetCode(email: String, code: String): String {
        val response = client.post("auth/password/verify-code") {
            contentType(ContentType.Application.Json)
            setBody(VerifyResetCodeRequest(email, code))
        }
        val result: VerifyResetCodeResponse = response.body()
        return result.resetToken
    }

    suspend fun resetPassword(resetToken: String, password: String) {
        client.post("auth/password/reset") {
            contentType(ContentType.Application.Json)
            setBody(ResetPasswordRequest(resetToken, password))
        }
    }

    suspend fun googleSignIn(idToken: String): TokenPairDto =
        client
            .post("auth/google") {
                contentType(ContentType.Application.Json)
                setBody(GoogleAuthRequest(idToken))
            }.body()
}
