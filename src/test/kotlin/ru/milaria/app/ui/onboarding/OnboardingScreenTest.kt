package ru.milaria.app.ui.onboarding

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.mp.KoinPlatform
import org.robolectric.RobolectricTestRunner
import ru.milaria.app.core.i18n.StringsEn
import ru.milaria.app.data.local.AppSettings
import ru.milaria.app.setScreen

@RunWith(RobolectricTestRunner::class)
class OnboardingScreenTest {
    @get:Rule val composeRule = createComposeRule()
    private val settings get() = KoinPlatform.getKoin().get<AppSettings>()

    private fun waitForText(text: String) = composeRule.waitUntil(10_000) {
        composeRule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun serverSlidesEndOnLoginAndAreMarkedSeen() {
        assertFalse(settings.onboardingSeen)
        composeRule.setScreen(OnboardingScreen)
        // The stand-in's slides replace the bundled ones.
        waitForText("Pictures from words")
        for (title in listOf("Editor", "Styles", "Let's start!")) {
            composeRule.onNodeWithText(StringsEn.onboardNext).performClick()
            waitForText(title)
        }
        composeRule.onNodeWithText(StringsEn.onboardSkip).assertIsNotEnabled()
        // The last slide's buttonLabel replaces the Start caption.
        composeRule.onNodeWithText("Start").performClick()
        waitForText(StringsEn.loginSubtitle)
        assertTrue(settings.onboardingSeen)
    }

    @Test
    fun skipLeadsToLogin() {
        composeRule.setScreen(OnboardingScreen)
        composeRule.onNodeWithText(StringsEn.onboardSkip).performClick()
        waitForText(StringsEn.loginSubtitle)
        assertTrue(settings.onboardingSeen)
    }
}
