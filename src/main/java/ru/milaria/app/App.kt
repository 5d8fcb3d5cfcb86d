/*
 * Builds the app's root UI: it binds the theme, language and expert-mode controllers to the
 * injected settings, then wraps everything in localized strings and the theme. Inside, it loads
 * the app version status; if an update is mandatory, only the update screen is shown and realtime
 * is stopped. Otherwise the auth state drives the realtime service, token balance events are
 * applied to the auth repository, and a root screen is chosen for a Navigator that also opens
 * pending email verification and deep links. navigateDeepLink maps a deep-link path to a tab
 * switch or a pushed screen.
 */
package ru.milaria.app

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.CurrentScreen
import cafe.adriel.voyager.navigator.Navigator
import org.koin.compose.koinInject
import ru.milaria.app.core.EnvInfo
import ru.milaria.app.core.i18n.LanguageController
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.core.i18n.stringsFor
import ru.milaria.app.data.auth.AuthRepository
import ru.milaria.app.data.auth.AuthState
import ru.milaria.app.data.local.AppSettings
import ru.milaria.app.ui.auth.LoginScreen
import ru.milaria.app.ui.generate.ExpertModeController
import ru.milaria.app.ui.main.MainScreen
import ru.milaria.app.ui.onboarding.OnboardingScreen
import ru.milaria.app.ui.theme.MilaRiaTheme
import ru.milaria.app.ui.theme.ThemeController
import ru.milaria.app.ui.theme.ThemeMode

/**
 * Корневой composable приложения. Решает экран по состоянию авторизации:
 * Main / Onboarding / Login. Подключает MilaRiaTheme, CompositionLocalProvider для
 * локализации и Voyager Navigator с корневым экраном.
 */
@Composable
fun App() {
    val settings = koinInject<AppSettings>()
    val env = koinInject<EnvInfo>()
    // Для каждого экземпляра настроек: подключить к ним тему, язык и экспертный режим.
    remember(settings) {
        ThemeController.bind(settings)
        LanguageController.bind(settings, env.locale)
        ExpertModeController.bind(settings)
        // The result is unused; remember only makes the binding run once per settings instance
        // instead of on every recomposition.
        true
    }
    val themeMode by ThemeController.mode.collectAsState()
    val language by LanguageController.language.collectAsState()
    // SYSTEM is read during composition, so a device theme change recomposes this into the
    // matching value.
    val dark = when (themeMode) {
        ThemeMode.LIGHT -> false
        ThemeMode.DARK -> true
        ThemeMode.SYSTEM -> isSystemInDarkTheme()
    }

    // Every reader of LocalStrings recomposes when the language flow emits, because stringsFor is
    // re-evaluated with the new value.
    CompositionLocalProvider(LocalStrings provides stringsFor(language)) {
        MilaRiaTheme(darkTheme = dark) {
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = MaterialTheme.colorScheme.background,
            ) {
                val auth: AuthRepository = koinInject()
                val state by auth.state.collectAsState()
                // Force-update: если бэк вернул mandatory=true — показываем
                // полноэкранный "обновление обязательно" и не пускаем дальше.
                val appStatus: ru.milaria.app.core.AppStatus = koinInject()
                // Keyed on Unit, so the load starts once when this content enters composition and
                // is not repeated on recomposition.
                androidx.compose.runtime.LaunchedEffect(Unit) { appStatus.load() }
                val versionInfo by appStatus.version.collectAsState()
                // Non-null only when version info has arrived and is marked mandatory. Before load
                // completes, versionInfo is null, forceLatest is null, and the normal UI is shown.
                val forceLatest = versionInfo.takeIf { it?.mandatory == true }?.latest
                val realtime = koinInject<ru.milaria.app.data.realtime.RealtimeService>()
                if (forceLatest != null) {
                    ru.milaria.app.ui.main.UpdateRequiredScreen(forceLatest)
                    // Realtime may have started on the first frames, before the version was known;
                    // it is stopped while the update screen is shown, and returning here skips the
                    // realtime effects below.
                    androidx.compose.runtime.LaunchedEffect(Unit) { realtime.stop() }
                    return@Surface
                }

                // Realtime стартует ТОЛЬКО на авторизованном.
                androidx.compose.runtime.LaunchedEffect(state) {
                    if (state == AuthState.Authenticated) realtime.start() else realtime.stop()
                }
                // Keyed on state, so an auth change cancels the running collection. When not
                // authenticated the effect ends at once and no events are read.
                androidx.compose.runtime.LaunchedEffect(state) {
                    if (state != AuthState.Authenticated) return@LaunchedEffect
                    // collect suspends until the effect is cancelled. Only TokensUpdated is acted
                    // on; other events are ignored.
                    realtime.events.collect { event ->
                        if (event is ru.milaria.app.data.realtime.RealtimeEvent.TokensUpdated) {
                            auth.applyBalance(event.balance)
                        }
                    }
                }

                // Authentication takes precedence. For example, a signed-out user with
                // onboardingSeen false gets OnboardingScreen, and once they have seen it they get
                // LoginScreen.
                val rootScreen: Screen = when {
                    state == AuthState.Authenticated -> MainScreen
                    !settings.onboardingSeen -> OnboardingScreen
                    else -> LoginScreen
                }

                // key() re-creates the Navigator whenever auth state, theme
                // or language changes, so the root screen starts fresh.
                androidx.compose.runtime.key(state, dark, language) {
                    Navigator(rootScreen) { navigator ->
                        // Если в репозитории ждёт email для подтверждения —
                        // открываем VerifyEmailScreen.
                        androidx.compose.runtime.LaunchedEffect(Unit) {
                            // Runs once per Navigator instance. Because key() rebuilds the
                            // Navigator when state changes, this check runs again right after
                            // sign-in. A null email means nothing is pushed.
                            if (state == AuthState.Authenticated) {
                                val email = auth.consumePendingVerificationEmail()
                                if (email != null) {
                                    navigator.push(
                                        ru.milaria.app.ui.auth.VerifyEmailScreen(email),
                                    )
                                }
                            }
                        }
                        val deepLink by ru.milaria.app.core.DeepLinkHandler.route.collectAsState()
                        // Re-runs when either a new link arrives or auth state changes.
                        androidx.compose.runtime.LaunchedEffect(deepLink, state) {
                            val link = deepLink ?: return@LaunchedEffect
                            if (state == AuthState.Authenticated) navigateDeepLink(link, navigator)
                            // The link is consumed even when not authenticated, so a link received
                            // while signed out is dropped rather than kept for after login.
                            ru.milaria.app.core.DeepLinkHandler.consume()
                        }
                        CurrentScreen()
                    }
                }
            }
        }
    }
}

/**
 * Мапит пути deep link на нативные экраны:
 *  - /app/generations/{id}  → GenerationDetailScreen
 *  - /app/generations       → переключить таб «Галерея»
 *  - /pricing               → SubscriptionScreen
 *  - /app/account           → AccountSettingsScreen
 *  - все остальное          → ничего
 */
private fun navigateDeepLink(route: String, navigator: cafe.adriel.voyager.navigator.Navigator) {
    // Paths are matched exactly except for the generation-detail prefix. Any other path, including
    // ones with query strings or trailing slashes, falls through and does nothing.
    when {
        route == "/app/generations" -> {
            // Only switches the main tab; nothing is pushed onto the navigator stack.
            ru.milaria.app.core.TabController.select(ru.milaria.app.core.MainTab.GALLERY)
        }
        route.startsWith("/app/generations/") -> {
            // Takes the first path segment after the prefix. For example,
            // "/app/generations/42/edit" gives "42/edit", then "42", then 42.
            // "/app/generations/abc" or "/app/generations/" gives null, so no screen opens.
            val id = route.removePrefix("/app/generations/").substringBefore("/")
                .toIntOrNull()
            if (id != null) navigator.push(ru.milaria.app.ui.generate.GenerationDetailScreen(id))
        }
        route == "/pricing" -> {
            navigator.push(ru.milaria.app.ui.billing.SubscriptionScreen)
        }
        route == "/app/account" -> {
            navigator.push(ru.milaria.app.ui.account.AccountSettingsScreen)
        }
        else -> Unit
    }
}
