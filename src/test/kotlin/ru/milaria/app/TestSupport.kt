package ru.milaria.app

import android.app.Application
import android.content.Intent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ApplicationProvider
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.CurrentScreen
import cafe.adriel.voyager.navigator.Navigator
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.plugin
import io.ktor.client.statement.HttpResponseContainer
import io.ktor.client.statement.HttpResponsePipeline
import io.ktor.http.encodedPath
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.toByteArray
import org.koin.mp.KoinPlatform
import org.robolectric.Shadows.shadowOf
import ru.milaria.app.core.i18n.LanguageController
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.core.i18n.stringsFor
import ru.milaria.app.ui.theme.MilaRiaTheme
import ru.milaria.app.ui.theme.ThemeController
import ru.milaria.app.ui.theme.ThemeMode

/**
 * Runs [action] on the path of each request of the app's HttpClient before it goes out: it may hold
 * the request, or throw as a lost network would.
 */
fun beforeEachRequest(action: suspend (path: String) -> Unit) =
    KoinPlatform.getKoin().get<HttpClient>().plugin(HttpSend).intercept { request ->
        action(request.url.encodedPath)
        execute(request)
    }

/** Hands the app the body of each answer to a path ending in [pathEnd] as [edit] rewrites it. */
fun rewriteAnswer(pathEnd: String, edit: (String) -> String) =
    KoinPlatform.getKoin().get<HttpClient>().responsePipeline.intercept(HttpResponsePipeline.Receive) { (info, body) ->
        if (body is ByteReadChannel && context.request.url.encodedPath.endsWith(pathEnd)) {
            proceedWith(HttpResponseContainer(info, ByteReadChannel(edit(body.toByteArray().decodeToString()))))
        }
    }

/** Waits for [condition], letting the main looper run in between (network results resume there). */
fun ComposeTestRule.await(condition: () -> Boolean) = waitUntil(10_000) { waitForIdle(); condition() }

/** The intents the app started since the last call (the oldest first). */
fun startedIntents(): List<Intent> {
    val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
    return generateSequence { app.nextStartedActivity }.toList()
}

/** Hosts [screen] under the language and theme providers of the app's root; returns its navigator. */
fun ComposeContentTestRule.hostWithNavigator(screen: Screen): () -> Navigator {
    var navigator: Navigator? = null
    setContent {
        val language by LanguageController.language.collectAsState()
        val mode by ThemeController.mode.collectAsState()
        CompositionLocalProvider(LocalStrings provides stringsFor(language)) {
            MilaRiaTheme(darkTheme = mode != ThemeMode.LIGHT) { Navigator(screen) { navigator = it; CurrentScreen() } }
        }
    }
    return { navigator!! }
}
