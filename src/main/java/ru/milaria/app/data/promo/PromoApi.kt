/*
 * Posts a promo code as JSON to promo/redeem through the injected HttpClient and decodes the reply
 * into RedeemResponse.
 */
package ru.milaria.app.data.promo

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class PromoApi(private val client: HttpClient) {
    suspend fun redeem(code: String): RedeemResponse {
        // Trimming drops surrounding whitespace, so " AB12 " is sent as "AB12".
        val body = RedeemRequest(code = code.trim())
        return client.post("promo/redeem") {
            contentType(ContentType.Application.Json)
            setBody(body)
        }.body()
    }
}
