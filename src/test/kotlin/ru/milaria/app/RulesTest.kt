/*
 * Plain JVM tests of two shared rules: how a failed HTTP call or transport error becomes an
 * `ApiErrorInfo` or a message, and which generation statuses count as active.
 */
package ru.milaria.app

import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respond
import io.ktor.client.request.get
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.headersOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.milaria.app.core.ApiErrorInfo
import ru.milaria.app.core.apiErrorInfo
import ru.milaria.app.core.apiErrorMessage
import ru.milaria.app.core.i18n.StringsEn
import ru.milaria.app.data.generation.GenStatus
import java.io.IOException

class RulesTest {
    /**
     * Builds a client whose mock engine answers every request with the given body, status and
     * content type. `expectSuccess = true` makes non-2xx responses throw `ResponseException`, and
     * `!!` holds because the call must fail.
     */
    private fun failure(status: HttpStatusCode, body: String, type: String = "application/json"): Throwable = runBlocking {
        val client = HttpClient(MockEngine { respond(body, status, headersOf(HttpHeaders.ContentType, type)) }) {
            expectSuccess = true
        }
        runCatching { client.get("https://backend.test/x") }.exceptionOrNull()!!
    }

    @Test
    fun errorBodiesBecomeMessagesCodesAndStatuses() = runBlocking {
        val coded = failure(HttpStatusCode.PaymentRequired, """{"message":" Not enough tokens ","code":"insufficient_tokens"}""")
        // The message is trimmed, the code kept and the status taken from the response: 402 here.
        assertEquals(ApiErrorInfo("Not enough tokens", "insufficient_tokens", 402), apiErrorInfo(coded))
        // "detail" is read when message and error are absent; a blank code counts as none
        assertEquals(ApiErrorInfo("Bad code", null, 400), failure(HttpStatusCode.BadRequest, """{"detail":"Bad code","code":" "}""").apiErrorInfo())
        // an HTML page or a non-object body gives the localized status text
        assertEquals(StringsEn.errTooMany, apiErrorMessage(failure(HttpStatusCode.TooManyRequests, "<html>busy</html>", "text/html")))
        // Status 418 has no localized text, so the generic error gets the code appended in
        // parentheses; `[1]` is valid JSON but not an object.
        assertEquals("${StringsEn.error} (418)", failure(HttpStatusCode(418, "Teapot"), "[1]").apiErrorMessage())
        // transport failures
        assertEquals(StringsEn.errNoConnection, IOException("Read timed out").apiErrorMessage())
        // A blank transport message uses the caller's fallback in place of the no-connection text.
        assertEquals("fallback", IOException(" ").apiErrorMessage("fallback"))
        // A message that looks like an HTML page is replaced with the generic error.
        assertEquals(StringsEn.errGeneric, IOException("<!DOCTYPE html>").apiErrorMessage())
    }

    @Test
    fun onlyTheFinalStatusesEndAGeneration() {
        // The status string doubles as the assertion message, so a failure names the offending
        // status.
        listOf("queued", "pending", "processing", "running").forEach { assertTrue(it, GenStatus.isActive(it)) }
        listOf("done", "failed", "canceled").forEach { assertFalse(it, GenStatus.isActive(it)) }
    }
}
