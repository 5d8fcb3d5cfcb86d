/*
 * Launches MainActivity from a real Intent through ActivityScenario, so the app's own start
 * routing, deep links, push handling and update gate are exercised end to end. The compose rule is
 * created empty because each test launches the activity itself, often several times. State carries
 * from one launch to the next through Koin singletons such as AppSettings and AuthRepository, and
 * through TestApp.backend. Each start().use block closes its scenario before the next launch, and
 * tests that change the backend's latest version reset it in finally.
 */
package ru.milaria.app

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.koin.mp.KoinPlatform
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import io.ktor.client.HttpClient
import ru.milaria.app.core.PushTokenProvider
import ru.milaria.app.core.i18n.StringsEn
import ru.milaria.app.data.auth.AuthRepository
import ru.milaria.app.data.auth.AuthTokens
import ru.milaria.app.data.auth.TokenStorage
import ru.milaria.app.data.local.AppSettings
import ru.milaria.app.data.promo.PromoApi
import ru.milaria.app.data.realtime.RealtimeEvent
import ru.milaria.app.data.realtime.RealtimeService
import ru.milaria.app.data.remote.clearBearerCache
import ru.milaria.app.push.MilaRiaFcmService

/** The app from its own start: MainActivity with App() against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AppShellTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * These are getters, so every access reads the current application, Koin instance and backend
     * instead of values captured when the test object was built.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val koin get() = KoinPlatform.getKoin()
    private val backend get() = TestApp.backend

    /**
     * Returns the ActivityScenario so callers can wrap it in use and have the activity closed when
     * the block ends.
     */
    private fun start(intent: Intent = Intent(app, MainActivity::class.java)) = ActivityScenario.launch<MainActivity>(intent)
    /**
     * The path is appended to a fixed https host. The explicit component sends the VIEW intent to
     * MainActivity, so the deep-link parsing runs without any intent-filter resolution.
     */
    private fun link(path: String) = Intent(Intent.ACTION_VIEW, Uri.parse("https://api.service.example$path"), app, MainActivity::class.java)
    /**
     * Only counts matching nodes and never asserts, so it can be polled inside await and negated
     * for absence checks.
     */
    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun awaitText(text: String) = compose.await { shows(text) }
    /**
     * With the flag set, a launch skips onboarding and goes straight to the login or main routing.
     */
    private fun onboarded() { koin.get<AppSettings>().onboardingSeen = true }

    @Test
    fun startRoutesToOnboardingThenLoginThenMainWithThePendingVerification() {
        // On a fresh install nothing has been seen yet, so the first launch must land on
        // onboarding.
        start().use { awaitText(StringsEn.onboardSkip) }
        onboarded()
        start().use { awaitText(StringsEn.loginTitle) }
        // Registering through the repository leaves a signed-in but unverified session, which is
        // why the next launch opens the verify-email step.
        runBlocking { koin.get<AuthRepository>().register("shell-new@example.com", "secret1", "en") }
        start().use {
            awaitText(StringsEn.verifyEmailTitle)
            compose.onAllNodesWithText(StringsEn.skipVerifyLater).onFirst().performScrollTo().performClick()
            awaitText(StringsEn.tabGallery)
        }
    }

    @Test
    fun mainScreenSwitchesTabsAndItsTopBarOpensSettingsSubscriptionAndNotifications() {
        onboarded()
        signIn("shell-tabs@example.com", balance = 4800)
        start().use { scenario ->
            awaitText("4\u00A0800")
            compose.onAllNodesWithText(StringsEn.tabGallery).onFirst().performClick()
            awaitText(StringsEn.favorites)
            // Tapping the balance in the top bar opens the subscription screen.
            compose.onAllNodesWithText("4\u00A0800").onFirst().performClick()
            awaitText(StringsEn.subscription)
            // Going back through the activity's back dispatcher returns to the main screen before
            // the next top-bar icon is tried.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            // These content descriptions are matched as literal strings rather than StringsEn
            // entries.
            compose.onAllNodesWithContentDescription("Уведомления").onFirst().performClick()
            awaitText(StringsEn.notifications)
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.onAllNodesWithContentDescription("Меню").onFirst().performClick()
            awaitText(StringsEn.settingsTitle)
        }
    }

    @Test
    fun aMandatoryUpdateBlocksTheAppAndAnOptionalOneStaysDismissed() {
        onboarded()
        try {
            backend.setLatestVersion(5, mandatory = true)
            start().use {
                awaitText(StringsEn.updateRequiredTitle)
                compose.onAllNodesWithText(StringsEn.updateNow).onFirst().performClick()
                // The update button must fire a VIEW intent whose URL contains "/download/".
                assertTrue(startedIntents().any { it.action == Intent.ACTION_VIEW && it.dataString.orEmpty().contains("/download/") })
            }
            // An optional update with no session shows the login screen as usual; the hint is only
            // expected once a user is signed in.
            backend.setLatestVersion(6, mandatory = false)
            start().use {
                awaitText(StringsEn.loginTitle)
            }
            signIn("shell-update@example.com")
            start().use {
                awaitText(StringsEn.updateAvailableHint)
                compose.onAllNodesWithContentDescription(StringsEn.close).onFirst().performClick()
                compose.await { !shows(StringsEn.updateAvailableHint) }
            }
            // Closing the hint stores the offered version code, 6, as dismissed.
            assertEquals(6, koin.get<AppSettings>().dismissedUpdateCode)
            // the same code, or a lower one, is not offered again; a higher one is
            start().use { awaitText(StringsEn.tabCreate); compose.waitForIdle(); assertTrue(!shows(StringsEn.updateAvailableHint)) }
            backend.setLatestVersion(7, mandatory = false)
            // Version 7 is above the dismissed 6, so the hint returns.
            start().use { awaitText(StringsEn.updateAvailableHint) }
        } finally {
            // Resetting to version 0 keeps the shared backend from blocking or prompting in other
            // tests.
            backend.setLatestVersion(0, mandatory = false)
        }
    }

    @Test
    fun deepLinksOpenTheirScreensOnlyWhenSignedIn() {
        onboarded()
        // A link opened without a session leads to login.
        start(link("/app/generations/42")).use { awaitText(StringsEn.loginTitle) }
        signIn("shell-links@example.com")
        // a link that came before sign-in is gone
        start().use { awaitText(StringsEn.tabCreate); assertTrue(!shows(StringsEn.generationNumPrefix + 42)) }
        start(link("/app/generations/42")).use { awaitText(StringsEn.generationNumPrefix + 42) }
        // A non-numeric id leaves the user on the main screen with no generation screen opened.
        start(link("/app/generations/abc")).use { awaitText(StringsEn.tabCreate); assertTrue(!shows(StringsEn.generationNumPrefix)) }
        start(link("/pricing")).use { awaitText(StringsEn.subscription) }
        start(link("/app/account")).use { awaitText(StringsEn.accountSettings) }
    }

    @Test
    fun aPushShowsANotificationThatOpensItsRouteAndTokensUpdatedReloadsTheProfile() {
        onboarded()
        signIn("shell-push@example.com")
        val service = Robolectric.setupService(MilaRiaFcmService::class.java)
        // The RemoteMessage is built straight from a Bundle of data keys, as a delivered FCM
        // message would carry them.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("title", "Ready")
            putString("body", "Your picture is ready")
            putString("route", "/app/generations/7")
        }))
        // single() also asserts that exactly one notification was posted.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // The shadow exposes the Intent inside the notification's PendingIntent; launching it
        // reproduces the user's tap.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        start(tap).use { awaitText(StringsEn.generationNumPrefix + 7) }

        val auth = koin.get<AuthRepository>()
        // A new user starts with 100 tokens. Redeeming WELCOME100 on the backend adds 100, and
        // only the tokens.updated push makes the app reload its profile and see 200.
        compose.await { auth.me.value?.tokenBalance == 100 }
        runBlocking { koin.get<PromoApi>().redeem("WELCOME100") }
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("type", "tokens.updated") }))
        compose.await { auth.me.value?.tokenBalance == 200 }
    }

    /**
     * No activity is launched here, so the reload is driven by the push service alone.
     */
    @Test
    fun withNotificationsSwitchedOffAPushShowsNothingButStillReloadsTheProfile() {
        signIn("shell-quiet@example.com")
        koin.get<AppSettings>().notificationsEnabled = false
        val auth = koin.get<AuthRepository>()
        compose.await { auth.me.value?.tokenBalance == 100 }
        runBlocking { koin.get<PromoApi>().redeem("WELCOME100") }
        Robolectric.setupService(MilaRiaFcmService::class.java).onMessageReceived(RemoteMessage(Bundle().apply {
            putString("type", "tokens.updated")
            putString("body", "100 tokens added")
        }))
        compose.await { auth.me.value?.tokenBalance == 200 }
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
    }

    @Test
    fun signingInRegistersThePushTokenForTheUser() {
        onboarded()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // loadKoinModules overrides the PushTokenProvider binding, so the device token is the
        // fixed string "shell-device".
        loadKoinModules(module { single<PushTokenProvider> { object : PushTokenProvider { override suspend fun currentToken() = "shell-device" } } })
        start().use {
            // The token reaches the backend before any sign-in; after signIn the same single
            // record must carry the user's email.
            compose.await { backend.pushTokens.any { it.token == "shell-device" } }
            signIn("shell-device@example.com")
            compose.await { backend.pushTokens.single { it.token == "shell-device" }.email == "shell-device@example.com" }
        }
    }

    @Test
    fun realtimeIsStoppedUnderTheMandatoryUpdateScreen() {
        onboarded()
        signIn("shell-blocked@example.com")
        val received = CopyOnWriteArrayList<RealtimeEvent>()
        // The collector runs on Dispatchers.Default, apart from the UI, and records every event
        // the service emits; it is cancelled in finally.
        val collector = CoroutineScope(Dispatchers.Default).launch { koin.get<RealtimeService>().events.collect { received += it } }
        try {
            backend.setLatestVersion(5, mandatory = true)
            start().use {
                awaitText(StringsEn.updateRequiredTitle)
                // Thirty events sent 100 ms apart give about a 3-second window in which any live
                // connection would have delivered something.
                repeat(30) {
                    backend.sendEvent("shell-blocked@example.com", "tokens.updated", "balance" to 7)
                    Thread.sleep(100)
                }
                assertTrue(received.isEmpty())
            }
        } finally {
            collector.cancel()
            backend.setLatestVersion(0, mandatory = false)
        }
    }

    @Test
    fun realtimeBalanceUpdatesTheTopBar() {
        onboarded()
        signIn("shell-live@example.com")
        start().use {
            awaitText("100")
            // The event is re-sent on every poll until 77 shows, so an event sent before the
            // connection was up does not fail the test.
            compose.await {
                backend.sendEvent("shell-live@example.com", "tokens.updated", "balance" to 77)
                shows("77")
            }
        }
    }

    @Test
    fun aRefusedTokenRefreshSignsTheUserOut() {
        onboarded()
        signIn("shell-expired@example.com")
        start().use {
            awaitText(StringsEn.tabCreate)
            val storage = koin.get<TokenStorage>()
            // The access token is kept but the refresh token is replaced with "revoked". Clearing
            // the bearer cache makes the HTTP client read the new tokens, and expiring the access
            // token forces loadMe into a refresh that the backend refuses.
            storage.save(AuthTokens(storage.get()!!.accessToken, "revoked"))
            koin.get<HttpClient>().clearBearerCache()
            backend.expireAccessTokens("shell-expired@example.com")
            koin.get<AuthRepository>().loadMe()
            awaitText(StringsEn.loginTitle)
        }
    }

    @Test
    fun anUncaughtExceptionIsReportedBeforeThePreviousHandlerRuns() {
        // Calls the installed default handler directly on the current thread; the backend must
        // then hold a fatal trace whose message contains "shell crash".
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("shell crash"))
        assertTrue(backend.traces.any { it.level == "fatal" && "shell crash" in it.message })
    }
}
