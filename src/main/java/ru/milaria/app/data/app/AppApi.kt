/*
 * Sends GET requests through the given HttpClient and turns each response body into a DTO with
 * Ktor's body(); the paths are relative, so the client's own setup decides where they resolve.
 */
package ru.milaria.app.data.app

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter

/**
 * API версий и фич приложения.
 * Эндпоинты: app/version, features.
 */
class AppApi(private val client: HttpClient) {

    suspend fun version(currentVersionCode: Int): AppVersionDto =
        client.get("app/version") {
            // Passes the caller's version code as a query parameter, for example 42 becomes
            // current=42.
            parameter("current", currentVersionCode)
        }.body()

    suspend fun features(): FeaturesDto =
        client.get("features").body()
}
