/*
 * Builds the app's Ktor HTTP client, where every request gets the configured base URL and the
 * current locale header, and any non-success response is thrown as an exception. The response
 * validator sends failures to the debug logger, except cancellations and 401 answers. On a 401 the
 * bearer plugin refreshes the token pair through a separate refresh request and stores the result.
 * clearBearerCache drops the plugin's cached tokens so the next request reads them from storage
 * again.
 */
package ru.milaria.app.data.remote

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.authProviders
import io.ktor.client.plugins.auth.providers.BearerAuthProvider
import io.ktor.client.plugins.auth.providers.BearerTokens
import io.ktor.client.plugins.auth.providers.bearer
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import java.util.concurrent.CancellationException

import ru.milaria.app.core.ApiConfig
import ru.milaria.app.core.appJson
import ru.milaria.app.core.i18n.LanguageController
import ru.milaria.app.data.auth.AuthTokens
import ru.milaria.app.data.auth.RefreshRequest
import ru.milaria.app.data.auth.TokenPairDto
import ru.milaria.app.data.auth.TokenStorage
import ru.milaria.app.data.debug.DebugLogger

fun createHttpClient(
    engine: HttpClientEngine,
    config: ApiConfig,
    tokenStorage: TokenStorage,
    debugLogger: DebugLogger,
): HttpClient =
    HttpClient(engine) {
        // Non-2xx answers throw, which lets the validator see them and lets the refresh block
        // catch a 4xx refusal as ClientRequestException.
        expectSuccess = true

        install(ContentNegotiation) {
            json(appJson)
        }

        install(Logging) {
            level = LogLevel.INFO
        }

        HttpResponseValidator {
            handleResponseExceptionWithRequest { cause, request ->
                if (cause is CancellationException) return@handleResponseExceptionWithRequest
                // 401 responses are handled by the bearer refresh flow, not reported
                if ((cause as? ResponseException)?.response?.status?.value == 401) {
                    return@handleResponseExceptionWithRequest
                }

                debugLogger.report(
                    error = cause,
                    context = mapOf("apiPath" to request.url.encodedPath),
                )
            }
        }

        defaultRequest {
            // Trimming and then appending one slash keeps relative paths such as the refresh path
            // under the base path; a base ending in "/v1//" becomes "/v1/".
            url(config.baseUrl.trimEnd('/') + "/")
            // Evaluated for each request, so a language change applies to the following calls.
            header("X-Locale", LanguageController.current().code)
        }

        install(Auth) {
            bearer {
                // With nothing stored this yields null and requests go out without an
                // Authorization header.
                loadTokens {
                    tokenStorage.get()?.let { tokens ->
                        BearerTokens(accessToken = tokens.accessToken, refreshToken = tokens.refreshToken)
                    }
                }
                refreshTokens {
                    // Without a stored pair there is nothing to refresh, and null means the failed
                    // call is not retried.
                    val tokens = tokenStorage.get() ?: return@refreshTokens null
                    try {
                        val refreshed = client.post("auth/token/refresh") {
                            // Keeps the bearer plugin from handling this call itself, so a 401
                            // here does not start another refresh.
                            markAsRefreshTokenRequest()
                            contentType(ContentType.Application.Json)
                            setBody(RefreshRequest(refreshToken = tokens.refreshToken))
                        }.body<TokenPairDto>()
                        tokenStorage.save(
                            AuthTokens(
                                accessToken = refreshed.token,
                                refreshToken = refreshed.refreshToken,
                            ),
                        )
                        BearerTokens(accessToken = refreshed.token, refreshToken = refreshed.refreshToken)
                    } catch (e: Exception) {
                        // Only a refusal by the server (a 4xx answer) drops the stored tokens, so
                        // the user must sign in again; a network error, a timeout or a
                        // cancellation keeps them for the next try. Either way the bearer plugin
                        // gets no token to retry with.
                        if (e is ClientRequestException) tokenStorage.clear()
                        null
                    }
                }
            }
        }
    }

/**
 * Used after the stored tokens change, so the next request calls loadTokens instead of sending the
 * cached pair.
 */
fun HttpClient.clearBearerCache() {
    authProviders.filterIsInstance<BearerAuthProvider>()
        .forEach { it.clearToken() }
}
