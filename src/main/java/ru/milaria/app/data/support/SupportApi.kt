/*
 * Wraps the support endpoints of an HTTP API, where each suspend method sends one Ktor request and
 * decodes the response into the declared type.
 */
package ru.milaria.app.data.support

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class SupportApi(private val client: HttpClient) {
    /**
     * A null lang leaves the query parameter out entirely.
     */
    suspend fun topics(lang: String?): SupportTopicsResponse =
        client.get("support/topics") { parameter("lang", lang) }.body()

    suspend fun tickets(): SupportTicketsResponse =
        client.get("support/tickets").body()

    suspend fun createTicket(topicId: Int, message: String): CreateTicketResponse =
        client.post("support/tickets") {
            // Marks the body as JSON so the request object is serialized that way.
            contentType(ContentType.Application.Json)
            setBody(CreateTicketRequest(topicId = topicId, message = message))
        }.body()

    suspend fun ticket(id: Int): SupportTicketDetail =
        client.get("support/tickets/$id").body()

    /**
     * The response body is never read, and the call returns once the server answers.
     */
    suspend fun reply(id: Int, message: String) {
        client.post("support/tickets/$id") {
            contentType(ContentType.Application.Json)
            setBody(ReplyRequest(message))
        }
    }
}
