/*
 * Keeps a server-sent-events connection open and turns its JSON messages into RealtimeEvent values
 * on a shared flow. start launches connectLoop on a private scope. Each round fetches a hub URL
 * and bearer token through apiClient, subscribes with sseClient, and passes every data payload to
 * handle. After a disconnect or failure it waits and starts a new round, fetching a fresh token
 * each time. stop cancels the loop job.
 */
package ru.milaria.app.data.realtime

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.sse.SSE
import io.ktor.client.plugins.sse.sse
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders
import io.ktor.http.encodeURLParameter
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import ru.milaria.app.core.appJson

/**
 * Real-time updates over server-sent events; decoded messages are published to [events].
 */
class RealtimeService(private val apiClient: HttpClient, engine: HttpClientEngine) {

    /**
     * A separate client with the SSE plugin shares the engine, while apiClient is used only for
     * the token request.
     */
    private val sseClient = HttpClient(engine) { install(SSE) }

    /**
     * With no replay, events emitted while nothing collects are dropped; with slow collectors,
     * emit suspends once 32 are buffered.
     */
    private val _events = MutableSharedFlow<RealtimeEvent>(extraBufferCapacity = 32)
    val events: SharedFlow<RealtimeEvent> = _events.asSharedFlow()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private var job: Job? = null

    fun start() {
        // Calling start while a loop is running does nothing, so only one connection loop exists
        // at a time.
        if (job?.isActive == true) return
        job = scope.launch { connectLoop() }
    }

    fun stop() {
        job?.cancel()
        job = null
    }

    private suspend fun connectLoop() {
        while (coroutineContext.isActive) {
            val tokenInfo = runCatching {
                apiClient.get("realtime/token").body<RealtimeTokenDto>()
            }.getOrNull()
            val hub = tokenInfo?.hubUrl
            val token = tokenInfo?.token
            // A failed token request or a blank hub or token retries after 15 seconds without
            // connecting.
            if (tokenInfo == null || hub.isNullOrBlank() || token.isNullOrBlank()) {
                delay(15_000)
                continue
            }
            runCatching {
                sseClient.sse(
                    urlString = "$hub?topic=${tokenInfo.topic.encodeURLParameter()}",
                    request = { header(HttpHeaders.Authorization, "Bearer $token") },
                ) {
                    incoming.collect { event ->
                        event.data?.let { handle(it) }
                    }
                }
            }
            // disconnected or failed — backoff
            if (coroutineContext.isActive) delay(5_000)
        }
    }

    private suspend fun handle(data: String) {
        // Payloads that are not a JSON object or lack a string type are ignored, as are
        // unrecognised types.
        val obj = runCatching { appJson.parseToJsonElement(data).jsonObject }.getOrNull() ?: return
        val type = obj["type"]?.jsonPrimitive?.contentOrNull ?: return
        val jobId = obj["jobId"]?.jsonPrimitive?.intOrNull
        val error = obj["error"]?.jsonPrimitive?.contentOrNull
        when (type) {
            "generation.done" -> _events.emit(RealtimeEvent.GenerationDone(jobId))
            "generation.failed" -> _events.emit(RealtimeEvent.GenerationFailed(jobId, error))
            "tokens.updated" -> {
                val balance = obj["balance"]?.jsonPrimitive
                // The balance may arrive as a number or a string: 42 and "42" both give 42, and
                // anything else gives null.
                val value = balance?.intOrNull ?: balance?.contentOrNull?.toIntOrNull()
                _events.emit(RealtimeEvent.TokensUpdated(value))
            }
        }
    }
}
