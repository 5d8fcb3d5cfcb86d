/*
 * Turns any thrown error into a short text to show the user, in the current language. Non-HTTP
 * errors are sorted by their message: network failures become a "no connection" text, and empty,
 * over-long or markup messages become the fallback or a generic text. HTTP errors are read from
 * the response body's JSON fields, with a per-status text when the body gives nothing.
 * apiErrorInfo follows the same path, and also returns the body's "code" field and the numeric
 * HTTP status.
 */
package ru.milaria.app.core

import io.ktor.client.plugins.ResponseException
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import ru.milaria.app.core.i18n.LanguageController
import ru.milaria.app.core.i18n.Strings
import ru.milaria.app.core.i18n.stringsFor

/** [fallback] is used when a non-HTTP error has no usable message; without it the generic error string is used. */
suspend fun apiErrorMessage(e: Throwable, fallback: String? = null): String {
    val s = stringsFor(LanguageController.current())
    // Network markers are checked before blankness, so a message such as "Connection refused"
    // gives the no-connection text, not the fallback.
    if (e !is ResponseException) {
        val m = e.message?.trim()
        return when {
            looksLikeNetworkError(m) -> s.errNoConnection
            m.isNullOrBlank() -> fallback ?: s.errGeneric
            // Messages over 200 characters are never shown. This is the same cap that is applied
            // to server-supplied messages below.
            m.length > 200 -> fallback ?: s.errGeneric
            m.looksLikeHtml() -> fallback ?: s.errGeneric
            else -> m
        }
    }
    // If the body cannot be read, or is not a JSON object, the code falls through to the
    // per-status text.
    val text = runCatching { e.response.bodyAsText() }.getOrNull()
    if (!text.isNullOrBlank()) {
        val obj = runCatching { appJson.parseToJsonElement(text).jsonObject }.getOrNull()
        if (obj != null) {
            // The first non-blank field wins, in this order. For example, {"error":" Bad token "}
            // yields "Bad token".
            for (key in listOf("message", "error", "detail")) {
                val v = obj[key]?.jsonPrimitive?.contentOrNull
                if (!v.isNullOrBlank()) return v.trim().take(200)
            }
        }
    }
    return httpStatusMessage(e.response.status.value, s)
}

@JvmName("apiErrorMessageOf")
suspend fun Throwable.apiErrorMessage(fallback: String? = null): String = apiErrorMessage(this, fallback)

/** Parse an API error into message + code + status (the same extraction as [apiErrorMessage], plus the `code`). */
suspend fun apiErrorInfo(e: Throwable, fallback: String? = null): ApiErrorInfo {
    val s = stringsFor(LanguageController.current())
    if (e !is ResponseException) {
        val m = e.message?.trim()
        val msg = when {
            looksLikeNetworkError(m) -> s.errNoConnection
            m.isNullOrBlank() -> fallback ?: s.errGeneric
            m.length > 200 -> fallback ?: s.errGeneric
            m.looksLikeHtml() -> fallback ?: s.errGeneric
            else -> m
        }
        // Non-HTTP errors have no stable code and no status, so both are null.
        return ApiErrorInfo(msg, null, null)
    }
    val code = e.response.status.value
    val text = runCatching { e.response.bodyAsText() }.getOrNull()
    var stableCode: String? = null
    var msg: String? = null
    if (!text.isNullOrBlank()) {
        val obj = runCatching { appJson.parseToJsonElement(text).jsonObject }.getOrNull()
        if (obj != null) {
            // A blank "code" value is stored as null. It is read even when no message field is
            // present.
            stableCode = obj["code"]?.jsonPrimitive?.contentOrNull?.takeIf { it.isNotBlank() }
            for (key in listOf("message", "error", "detail")) {
                val v = obj[key]?.jsonPrimitive?.contentOrNull
                // The msg == null guard keeps the first non-blank field, matching
                // apiErrorMessage's early return.
                if (msg == null && !v.isNullOrBlank()) msg = v.trim().take(200)
            }
        }
    }
    return ApiErrorInfo(msg ?: httpStatusMessage(code, s), stableCode, code)
}

@JvmName("apiErrorInfoOf")
suspend fun Throwable.apiErrorInfo(fallback: String? = null): ApiErrorInfo = apiErrorInfo(this, fallback)

private fun httpStatusMessage(code: Int, s: Strings): String = when (code) {
    400 -> s.errBadRequest
    401 -> s.errUnauthorized
    403 -> s.errForbidden
    404 -> s.errNotFound
    405 -> s.errMethod
    429 -> s.errTooMany
    in 500..599 -> s.errServer
    else -> "${s.error} ($code)"
}

private fun String.looksLikeHtml(): Boolean {
    val t = trimStart().lowercase()
    // Any text whose first non-space character is "<", or that contains "<html", counts as markup.
    return t.startsWith("<!doctype") || t.startsWith("<html") || t.startsWith("<") || t.contains("<html")
}

/** Message fragments of transport/connectivity failures, shown as a "no connection" string. */
private val NETWORK_ERROR_MARKERS = listOf(
    "unable to resolve host", "no address associated", "failed to connect", "connection refused",
    "connection reset", "network is unreachable", "timeout", "timed out", "unknownhost",
    "econnrefused", "enotfound",
)

private fun looksLikeNetworkError(message: String?): Boolean {
    // A null or blank message is never treated as a network error. Those cases go on to the
    // fallback branch.
    if (message.isNullOrBlank()) return false
    val m = message.lowercase()
    return NETWORK_ERROR_MARKERS.any { it in m }
}
