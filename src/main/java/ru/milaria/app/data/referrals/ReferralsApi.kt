/*
 * Fetches referrals, optionally by language, decoding the response body as ReferralsResponse.
 */
package ru.milaria.app.data.referrals

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter

/**
 * Endpoint `GET referrals?lang=…`.
 */
class ReferralsApi(private val client: HttpClient) {

    suspend fun referrals(lang: String?): ReferralsResponse =
        client.get("referrals") {
            // Ktor's parameter skips null values, so a null lang adds no query.
            parameter("lang", lang)
        }.body()
}
