/*
 * Sends error reports from debug builds to the backend's debug/trace endpoint as JSON. Callers use
 * report to fire and forget on an internal coroutine scope, or reportNow to suspend until the post
 * ends. Both skip non-debug builds and cancellations, then call send. send builds a DebugTraceDto
 * from the error, environment info, current language and clock, and posts it.
 */
package ru.milaria.app.data.debug

import io.ktor.client.HttpClient
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import ru.milaria.app.core.ApiConfig
import ru.milaria.app.core.EnvInfo
import ru.milaria.app.core.appJson
import ru.milaria.app.core.i18n.LanguageController
import ru.milaria.app.data.auth.TokenStorage
import kotlin.coroutines.cancellation.CancellationException

class DebugLogger(
    engine: HttpClientEngine,
    config: ApiConfig,
    private val env: EnvInfo,
    private val tokenStorage: TokenStorage,
) {
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later reports still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private val client = HttpClient(engine) {
        // Error status codes do not throw, so a rejected upload is dropped.
        expectSuccess = false
        install(ContentNegotiation) { json(appJson) }
        // Forces one trailing slash so the relative "debug/trace" path is appended to the base
        // path rather than replacing its last segment.
        defaultRequest { url(config.baseUrl.trimEnd('/') + "/") }
    }

    /** Sends the report in the background; only in debug builds, failures are ignored. */
    fun report(error: Throwable, context: Map<String, String> = emptyMap(), level: String = "error") {
        // Cancellation is coroutine control flow, not a fault, so it is never reported.
        if (!env.isDebug || error is CancellationException) return
        scope.launch { runCatching { send(error, context, level) } }
    }

    /** Sends the report and suspends until it completes. */
    suspend fun reportNow(error: Throwable, context: Map<String, String> = emptyMap(), level: String = "error") {
        if (!env.isDebug || error is CancellationException) return
        // Failures are swallowed here too; the caller only waits and never sees an upload error.
        runCatching { send(error, context, level) }
    }

    private suspend fun send(error: Throwable, context: Map<String, String>, level: String) {
        // Message is "ClassName: message", trimmed and cut to 500 characters, so a null message
        // gives "IllegalStateException:"; an empty context is sent as null.
        val dto = DebugTraceDto(
            level = level,
            message = ((error::class.simpleName ?: "Error") + ": " + (error.message ?: ""))
                .trim().take(500),
            stacktrace = error.stackTraceToString(),
            context = context.takeIf { it.isNotEmpty() },
            app = AppMeta(env.appVersion, env.appBuild, env.buildType),
            device = DeviceMeta(env.platform, env.osVersion, env.deviceModel, LanguageController.current().code),
            deviceId = env.deviceId,
            occurredAt = Clock.System.now().toString(),
        )
        client.post("debug/trace") {
            contentType(ContentType.Application.Json)
            // Adds the bearer header only when a token is stored; otherwise the request is sent
            // without it.
            tokenStorage.get()?.accessToken?.let { header(HttpHeaders.Authorization, "Bearer $it") }
            setBody(dto)
        }
    }
}
