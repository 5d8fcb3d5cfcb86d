/*
 * Wraps a Ktor HttpClient in suspend calls: three GETs and one JSON POST, each decoding the reply
 * body into its own response type. Paths are relative, so they resolve against the client's setup.
 */
package ru.milaria.app.data.billing

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.Serializable

class BillingApi(private val client: HttpClient) {
    suspend fun pricing(): PricingResponse = client.get("pricing").body()
    suspend fun subscription(): SubscriptionResponse = client.get("subscription").body()
    suspend fun payments(): PaymentsResponse = client.get("payments").body()
    /**
     * Builds a body such as {"type":"x","id":3}; the JSON content type lets setBody serialize it.
     */
    suspend fun checkout(type: String, id: Int): CheckoutResponse = client.post("payments/checkout") {
        contentType(ContentType.Application.Json)
        setBody(CheckoutRequest(type, id))
    }.body()
}

/**
 * Private, so only checkout builds it.
 */
@Serializable
private data class CheckoutRequest(val type: String, val id: Int)
