/*
 * Installs Coil's process-wide image loader, which fetches Uri images through the Koin-provided
 * HTTP client and uses crossfade.
 */
package ru.milaria.app.core

import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.Uri
import coil3.network.ktor3.KtorNetworkFetcherFactory
import coil3.request.crossfade
import io.ktor.client.HttpClient
import org.koin.mp.KoinPlatform

fun configureImageLoader() {
    // This is resolved eagerly, so Koin must be started before this runs.
    val ktorClient: HttpClient = KoinPlatform.getKoin().get()
    SingletonImageLoader.setSafe { context ->
        ImageLoader.Builder(context)
            .components {
                add(
                    KtorNetworkFetcherFactory(httpClient = { ktorClient }),
                    Uri::class,
                )
            }
            .crossfade(true)
            .build()
    }
}
