package ru.milaria.app.ui.onboarding

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.Job
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.mp.KoinPlatform
import org.robolectric.RobolectricTestRunner
import ru.milaria.app.core.i18n.StringsEn
import ru.milaria.app.data.local.AppSettings
import ru.milaria.app.beforeEachRequest
import ru.milaria.app.rewriteAnswer
import ru.milaria.app.setScreen

@RunWith(RobolectricTestRunner::class)
class OnboardingScreenTest {
    @get:Rule val composeRule = createComposeRule()
    /**
     * Looked up in Koin on every use, so the check reads the current settings.
     */
    private val settings get() = KoinPlatform.getKoin().get<AppSettings>()

    private fun waitForText(text: String) = composeRule.waitUntil(10_000) {
        composeRule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun serverSlidesEndOnLoginAndAreMarkedSeen() {
        // A fresh install has not seen onboarding yet.
        assertFalse(settings.onboardingSeen)
        composeRule.setScreen(OnboardingScreen)
        // The stand-in's slides replace the bundled ones.
        waitForText("Pictures from words")
        // Four server slides: the first is checked above and the other three are reached with
        // Next.
        for (title in listOf("Editor", "Styles", "Let's start!")) {
            composeRule.onNodeWithText(StringsEn.onboardNext).performClick()
            waitForText(title)
        }
        // Skip is disabled on the final slide.
        composeRule.onNodeWithText(StringsEn.onboardSkip).assertIsNotEnabled()
        // The last slide's buttonLabel replaces the Start caption.
        composeRule.onNodeWithText("Start").performClick()
        waitForText(StringsEn.loginSubtitle)
        assertTrue(settings.onboardingSeen)
    }

    @Test
    fun aShorterServerListArrivingOnALaterDefaultSlideIsShown() {
        val arrive = Job()
        // The slides request suspends in the hook until `arrive` completes. Until then the bundled
        // slides are shown.
        beforeEachRequest { if (it.endsWith("onboarding")) arrive.join() }
        // Replaces the answer with a one-slide list.
        rewriteAnswer("onboarding") { """{"slides":[{"type":"final","title":"Only slide"}]}""" }
        composeRule.setScreen(OnboardingScreen)
        repeat(3) { composeRule.onNodeWithText(StringsEn.onboardNext).performClick() }
        // After three Next presses, the screen is on a later bundled slide. Waiting for its title
        // confirms that before the request is released.
        waitForText("MilaRia AI")
        arrive.complete()
        // The late one-slide list must be shown, even though its length is below the current slide
        // index.
        waitForText("Only slide")
    }

    @Test
    fun skipLeadsToLogin() {
        composeRule.setScreen(OnboardingScreen)
        composeRule.onNodeWithText(StringsEn.onboardSkip).performClick()
        waitForText(StringsEn.loginSubtitle)
        assertTrue(settings.onboardingSeen)
    }
}
