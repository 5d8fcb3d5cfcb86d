/*
 * Robolectric tests of the app's wiring: the Koin graph, bearer-token refresh, stored-setting
 * fallbacks and how the backend URL is chosen. Each test resolves everything from the process-wide
 * Koin instance and talks to the shared `TestApp.backend`. The tests share two pieces of state:
 * the Koin context and the `milaria.apiBaseUrl` system property. The last test stops and restarts
 * Koin, then puts the property back in a `finally`, so later tests still reach `backend`.
 */
package ru.milaria.app

import io.ktor.client.plugins.ResponseException
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.mp.KoinPlatform
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.stopKoin
import androidx.test.core.app.ApplicationProvider
import ru.milaria.app.di.initKoin
import org.robolectric.RobolectricTestRunner
import com.russhwolf.settings.Settings
import io.ktor.client.HttpClient
import ru.milaria.app.core.ApiConfig
import ru.milaria.app.core.ApiEnvironment
import ru.milaria.app.core.i18n.AppLanguage
import ru.milaria.app.data.auth.AuthApi
import ru.milaria.app.data.auth.AuthRepository
import ru.milaria.app.data.auth.AuthTokens
import ru.milaria.app.data.auth.TokenStorage
import ru.milaria.app.data.local.AppSettings
import ru.milaria.app.data.remote.clearBearerCache
import ru.milaria.app.ui.account.AccountScreenModel
import ru.milaria.app.ui.auth.AuthScreenModel
import ru.milaria.app.ui.auth.VerifyEmailScreenModel
import ru.milaria.app.ui.billing.BillingScreenModel
import ru.milaria.app.ui.billing.PaymentsScreenModel
import ru.milaria.app.ui.create.CreateScreenModel
import ru.milaria.app.ui.editor.EditorScreenModel
import ru.milaria.app.ui.gallery.GalleryScreenModel
import ru.milaria.app.ui.generate.GenerateScreenModel
import ru.milaria.app.ui.generate.GenerationDetailScreenModel
import ru.milaria.app.ui.history.GenerationsListScreenModel
import ru.milaria.app.ui.legal.LegalScreenModel
import ru.milaria.app.ui.models.ModelDetailScreenModel
import ru.milaria.app.ui.models.ModelsScreenModel
import ru.milaria.app.ui.models.MyModelsScreenModel
import ru.milaria.app.ui.models.TrainWizardScreenModel
import ru.milaria.app.ui.notifications.NotificationsScreenModel
import ru.milaria.app.ui.promo.PromoScreenModel
import ru.milaria.app.ui.support.SupportScreenModel
import ru.milaria.app.ui.support.SupportTicketScreenModel
import ru.milaria.app.ui.theme.ThemeMode

@RunWith(RobolectricTestRunner::class)
class FoundationTest {
    /**
     * A getter rather than a stored value, so every access reads the current Koin instance,
     * including the one started inside
     * `withoutTheBaseUrlPropertyTheSavedEnvironmentPicksTheBackend`.
     */
    private val koin get() = KoinPlatform.getKoin()
    private val backend get() = TestApp.backend

    @Test
    fun appStartsPointedAtTheBackendAndKoinBuildsEveryScreenModel() {
        // With the base-URL property set to `backend.baseUrl`, the API config must point there and
        // not at any saved environment.
        assertEquals(backend.baseUrl, koin.get<ApiConfig>().baseUrl)
        // Each class is resolved by its `KClass` through `koin.get<Any>(cls)`; a missing
        // definition or an unresolvable dependency throws and fails the test.
        listOf(
            AuthScreenModel::class, VerifyEmailScreenModel::class, GenerateScreenModel::class,
            GenerationDetailScreenModel::class, GenerationsListScreenModel::class, GalleryScreenModel::class,
            CreateScreenModel::class, ModelsScreenModel::class, MyModelsScreenModel::class,
            ModelDetailScreenModel::class, TrainWizardScreenModel::class, NotificationsScreenModel::class,
            LegalScreenModel::class, SupportScreenModel::class, SupportTicketScreenModel::class,
            PromoScreenModel::class, BillingScreenModel::class, PaymentsScreenModel::class,
            AccountScreenModel::class, EditorScreenModel::class,
        ).forEach { cls -> assertTrue(cls.isInstance(koin.get<Any>(cls))) }
    }

    @Test
    fun anExpiredAccessTokenIsRefreshedAnOfflineRefreshKeepsTheTokensARefusedOneDropsThem() = runBlocking {
        var offline = false
        // Only requests ending in `token/refresh` fail while `offline` is true, so the access call
        // itself still reaches the backend and only the refresh step hits a transport error.
        beforeEachRequest { if (offline && it.endsWith("token/refresh")) throw IOException("offline") }
        backend.createUser("refresh@example.com", "secret1")
        koin.get<AuthRepository>().login("refresh@example.com", "secret1")
        val storage = koin.get<TokenStorage>()
        val first = storage.get()!!

        backend.expireAccessTokens()
        // The access token is already expired, so this call succeeds only if the client refreshes
        // and retries.
        assertEquals("refresh@example.com", koin.get<AuthApi>().me().email)
        val rotated = storage.get()!!
        assertNotEquals(first.accessToken, rotated.accessToken)
        // Both tokens change, so a refresh rotates the refresh token as well as the access token.
        assertNotEquals(first.refreshToken, rotated.refreshToken)

        offline = true
        backend.expireAccessTokens()
        assertTrue(runCatching { koin.get<AuthApi>().me() }.isFailure)
        // A refresh that failed with an `IOException` leaves the stored pair exactly as it was,
        // and the session survives being offline.
        assertEquals(rotated, storage.get())
        offline = false
        assertEquals("refresh@example.com", koin.get<AuthApi>().me().email)

        storage.save(AuthTokens(rotated.accessToken, "not-a-refresh-token"))
        // Clears the client's cached bearer tokens so the next refresh reads the bogus refresh
        // token just saved instead of the cached one.
        koin.get<HttpClient>().clearBearerCache()
        backend.expireAccessTokens()
        val failure = runCatching { koin.get<AuthApi>().me() }.exceptionOrNull()
        // The backend refuses the refresh, the original 401 surfaces as a `ResponseException`, and
        // the stored tokens are then gone.
        assertEquals(401, (failure as ResponseException).response.status.value)
        assertNull(storage.get())
    }

    @Test
    fun settingsFallBackOnUnknownStoredValues() {
        // The raw `Settings` store lets the test write values that `AppSettings` would never write
        // itself.
        val raw = koin.get<Settings>()
        val settings = koin.get<AppSettings>()
        assertEquals(ThemeMode.DARK, settings.themeMode)
        raw.putString("theme_mode", "SEPIA")
        raw.putString("api_env", "STAGING")
        raw.putString("app_language", "pt")
        // Each unrecognised string falls back: theme to `DARK`, environment to `PROD`, language to
        // `EN`. `languageOrNull` reports the unrecognised language as null instead.
        assertEquals(ThemeMode.DARK, settings.themeMode)
        assertEquals(ApiEnvironment.PROD, settings.apiEnvironment)
        assertEquals(AppLanguage.EN, settings.language)
        assertNull(settings.languageOrNull)
        // Two reads return the same install id, so it is generated once and then kept.
        assertEquals(settings.installId, settings.installId)
        assertEquals(0, settings.dismissedUpdateCode)
    }

    @Test
    fun withoutTheBaseUrlPropertyTheSavedEnvironmentPicksTheBackend() {
        // The environment is saved before Koin stops, so the new graph can read it from settings.
        koin.get<AppSettings>().apiEnvironment = ApiEnvironment.DEV
        stopKoin()
        // With the property gone, `ApiConfig` has only the saved environment (`DEV`) to go on.
        System.clearProperty("milaria.apiBaseUrl")
        try {
            initKoin { androidContext(ApplicationProvider.getApplicationContext()) }
            assertEquals(ApiEnvironment.DEV.baseUrl, koin.get<ApiConfig>().baseUrl)
        } finally {
            // Restores the property even if the assertion fails, so later tests run against
            // `backend` again.
            System.setProperty("milaria.apiBaseUrl", backend.baseUrl)
        }
    }
}
