/*
 * Fetches one page over HTTP and decodes the response body into PageDto.
 */
package ru.milaria.app.data.pages

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter

class PagesApi(private val client: HttpClient) {

    /**
     * Puts the slug in the request path and sends lang as a query parameter.
     */
    suspend fun page(slug: String, lang: String): PageDto =
        client.get("pages/$slug") { parameter("lang", lang) }.body()
}
