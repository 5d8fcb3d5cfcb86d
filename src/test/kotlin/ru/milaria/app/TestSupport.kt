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
import org.robolectric.Shadows.shadowOf
import ru.milaria.app.core.i18n.LanguageController
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.core.i18n.stringsFor
import ru.milaria.app.ui.theme.MilaRiaTheme
import ru.milaria.app.ui.theme.ThemeController
import ru.milaria.app.ui.theme.ThemeMode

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
