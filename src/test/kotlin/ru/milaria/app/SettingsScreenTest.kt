/*
 * Compose UI tests of the settings screen: theme, language and toggles apply at once and persist,
 * each row opens its screen, rate and share start the right intents, and logout ends the session.
 * The theme, language and expert-mode controllers are process-wide objects that the screen reads.
 * Each test binds them to the current Koin `AppSettings` before hosting the screen, and `@After`
 * resets their values and unbinds them so the next test starts from `DARK`, `EN` and expert mode
 * off.
 */
package ru.milaria.app

import android.content.Intent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.Navigator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.mp.KoinPlatform
import org.robolectric.RobolectricTestRunner
import ru.milaria.app.core.AppStatus
import ru.milaria.app.core.i18n.AppLanguage
import ru.milaria.app.core.i18n.LanguageController
import ru.milaria.app.core.i18n.StringsEn
import ru.milaria.app.core.i18n.StringsFr
import ru.milaria.app.data.auth.AuthRepository
import ru.milaria.app.data.auth.AuthState
import ru.milaria.app.data.auth.TokenStorage
import ru.milaria.app.data.local.AppSettings
import ru.milaria.app.ui.account.AccountSettingsScreen
import ru.milaria.app.ui.billing.SubscriptionScreen
import ru.milaria.app.ui.generate.ExpertModeController
import ru.milaria.app.ui.legal.LegalScreen
import ru.milaria.app.ui.models.MyModelsScreen
import ru.milaria.app.ui.promo.PromoScreen
import ru.milaria.app.ui.settings.SettingsScreen
import ru.milaria.app.ui.support.SupportScreen
import ru.milaria.app.ui.theme.ThemeController
import ru.milaria.app.ui.theme.ThemeMode

/** The process-wide controllers, bound to this test's settings as the app's root binds them. */
private val controllers = listOf(ThemeController, LanguageController, ExpertModeController)

/**
 * Sets each controller's private `settings` field to null through reflection, then binds all three
 * to `settings`. Passing null only unbinds.
 */
private fun bindControllers(settings: AppSettings?) {
    controllers.forEach { it.javaClass.getDeclaredField("settings").apply { isAccessible = true }.set(it, null) }
    settings ?: return
    ThemeController.bind(settings); LanguageController.bind(settings); ExpertModeController.bind(settings)
}

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    @get:Rule val composeRule = createComposeRule()
    private val koin get() = KoinPlatform.getKoin()
    private val settings get() = koin.get<AppSettings>()

    /**
     * Signs in only when an email is given, and binds the controllers before hosting so the screen
     * starts from this test's settings. It waits for the English title and returns the navigator
     * getter.
     */
    private fun open(email: String?): () -> Navigator {
        if (email != null) signIn(email)
        bindControllers(settings)
        val nav = composeRule.hostWithNavigator(SettingsScreen)
        composeRule.waitUntilAtLeastOneExists(hasText(StringsEn.settingsTitle), 10_000)
        return nav
    }

    @After
    fun restoreControllers() {
        ThemeController.set(ThemeMode.DARK); LanguageController.set(AppLanguage.EN); ExpertModeController.set(false)
        bindControllers(null)
    }

    @Test
    fun themeAndLanguageApplyAtOnceAndAreKept() {
        open("look@settings.test")
        composeRule.onNodeWithText(StringsEn.theme).performScrollTo().performClick()
        composeRule.onNodeWithText(StringsEn.themeLight).performScrollTo().performClick()
        assertEquals(ThemeMode.LIGHT, ThemeController.mode.value)
        // A choice updates both the live controller value and the stored setting.
        assertEquals(ThemeMode.LIGHT, settings.themeMode)

        composeRule.onNodeWithText(StringsEn.language).performScrollTo().performClick()
        // Language options are labelled by flag and native name, not by the current language's
        // strings.
        composeRule.onNodeWithText("${AppLanguage.FR.flag} ${AppLanguage.FR.nativeName}").performClick()
        // The title switches to French at once, without reopening the screen.
        composeRule.onNodeWithText(StringsFr.settingsTitle).assertExists()
        assertEquals(AppLanguage.FR, settings.language)
    }

    @Test
    fun expertModeAndNotificationsToggleAndAreKept() {
        open("toggles@settings.test")
        // By on-screen order, toggle 1 is expert mode and toggle 0 is notifications.
        composeRule.onAllNodes(isToggleable())[1].performScrollTo().performClick()
        assertTrue(ExpertModeController.enabled.value)
        assertTrue(settings.expertMode)
        composeRule.onAllNodes(isToggleable())[0].performScrollTo().performClick()
        assertFalse(settings.notificationsEnabled)
    }

    @Test
    fun theRowsOpenTheirScreens() {
        signIn("rows@settings.test")
        val status = koin.get<AppStatus>().also { it.load() }
        // Loads the feature flags and waits for `loraTraining` before hosting, so the screen is
        // built with the flag already on.
        composeRule.await { status.features.value.loraTraining }
        val nav = open(email = null)
        // Taps the first node with `text` and checks the top screen. It then pops back so the next
        // row is tapped on settings again.
        fun opens(text: String, screen: Screen) {
            composeRule.onAllNodesWithText(text)[0].performScrollTo().performClick()
            composeRule.runOnIdle { assertEquals(screen, nav().lastItem); nav().pop() }
        }
        // The balance row shows 100, the default balance `signIn` gives.
        opens("${StringsEn.tokenBalance}: 100", SubscriptionScreen)
        opens(StringsEn.subscription, SubscriptionScreen)
        opens(StringsEn.myAiModels, MyModelsScreen)
        opens(StringsEn.accountSettings, AccountSettingsScreen)
        opens(StringsEn.help, SupportScreen(false))
        opens(StringsEn.enterPromoCode, PromoScreen)
        opens(StringsEn.terms, LegalScreen("terms", StringsEn.terms))
        opens(StringsEn.privacy, LegalScreen("privacy", StringsEn.privacy))
        opens(StringsEn.requestFeature, SupportScreen(true))
    }

    @Test
    fun rateOpensTheStoreAndShareSendsTheReferralText() {
        open("share@settings.test")
        composeRule.onNodeWithText(StringsEn.rateApp).performScrollTo().performClick()
        assertEquals("market://details?id=ru.milaria.app", startedIntents().single().dataString)
        composeRule.onNodeWithText(StringsEn.shareApp).performScrollTo().performClick()
        val shared = mutableListOf<Intent>()
        // The share intent may start only after an asynchronous step, so intents are collected
        // until one appears.
        composeRule.await { shared += startedIntents(); shared.isNotEmpty() }
        // The started intent is a chooser, and the share intent with the text sits in its
        // `EXTRA_INTENT`.
        val text = shared.single().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.startsWith("Create pictures with MilaRia! My code MR"))
    }

    @Test
    fun withoutAReferralTextTheLocalShareTextIsShared() {
        // No user is signed in, so no referral text is available and the local `shareAppText` is
        // shared.
        open(email = null)
        composeRule.onNodeWithText(StringsEn.shareApp).performScrollTo().performClick()
        val shared = mutableListOf<Intent>()
        composeRule.await { shared += startedIntents(); shared.isNotEmpty() }
        assertEquals(StringsEn.shareAppText, shared.single().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun logOutDropsTheSession() {
        open("logout@settings.test")
        val auth = koin.get<AuthRepository>()
        composeRule.onNodeWithText(StringsEn.logout).performScrollTo().performClick()
        // Logout clears the auth state, the stored tokens and the cached profile.
        assertEquals(AuthState.Unauthenticated, auth.state.value)
        assertFalse(koin.get<TokenStorage>().isLoggedIn())
        assertNull(auth.me.value)
    }
}
