/*
 * Registers and unregisters a device's push token with the backend through the injected Ktor
 * HttpClient. Both calls send a JSON body to the same relative path, push/token, and differ only
 * by HTTP method: POST adds the token, DELETE removes it.
 */
package ru.milaria.app.data.push

import io.ktor.client.HttpClient
import io.ktor.client.request.delete
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class PushApi(private val client: HttpClient) {

    suspend fun registerToken(
        token: String,
        platform: String,
        locale: String?,
        installId: String?,
    ) {
        client.post("push/token") {
            contentType(ContentType.Application.Json)
            setBody(PushTokenRequest(token, platform, locale, installId))
        }
    }

    suspend fun deleteToken(token: String) {
        // The token goes in a JSON body on DELETE rather than in the URL, matching the
        // registration payload's format.
        client.delete("push/token") {
            contentType(ContentType.Application.Json)
            setBody(DeleteTokenRequest(token))
        }
    }
}
