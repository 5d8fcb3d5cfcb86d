/*
 * Sends notification requests through a shared Ktor client using relative paths, so the base URL
 * comes from that client's setup; each call suspends and decodes the response body.
 */
package ru.milaria.app.data.notifications

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post

class NotificationsApi(private val client: HttpClient) {
    /**
     * Defaults request page 1 with 30 items; both values go out as query parameters.
     */
    suspend fun list(page: Int = 1, perPage: Int = 30): NotificationsResponse =
        client.get("notifications") {
            parameter("page", page)
            parameter("perPage", perPage)
        }.body()

    suspend fun markRead(id: Int): UnreadCountResponse =
        client.post("notifications/$id/read").body()

    suspend fun markAllRead(): UnreadCountResponse =
        client.post("notifications/read-all").body()
}
