package ru.milaria.app.ui.auth

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onChildAt
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.mp.KoinPlatform
import org.robolectric.RobolectricTestRunner
import ru.milaria.app.TestApp
import ru.milaria.app.core.i18n.StringsEn
import ru.milaria.app.data.auth.AuthRepository
import ru.milaria.app.data.auth.AuthState
import ru.milaria.app.setScreen

@RunWith(RobolectricTestRunner::class)
class LoginScreenTest {
    @get:Rule val composeRule = createComposeRule()
    private val s = StringsEn
    private val backend get() = TestApp.backend
    private val auth get() = KoinPlatform.getKoin().get<AuthRepository>()

    private fun field(i: Int) = composeRule.onAllNodes(hasSetTextAction())[i]
    private fun button(text: String): SemanticsNodeInteraction = composeRule.onNode(hasText(text) and hasClickAction())
    /** The consent sentence's links are its children: terms, then privacy. */
    private fun consentLink(i: Int) = composeRule.onNodeWithText(s.termsOfUseLink, substring = true)
        .performScrollTo().onChildAt(i)
    private fun waitForText(text: String, substring: Boolean = false) = composeRule.waitUntil(10_000) {
        composeRule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }
    /** runOnIdle lets the main looper run the screen model's coroutines between the checks. */
    private fun waitAuthenticated() = composeRule.waitUntil(10_000) {
        composeRule.runOnIdle { auth.state.value == AuthState.Authenticated }
    }

    @Test
    fun loginNeedsBothFieldsShowsWrongPasswordAndSignsIn() {
        val email = "login@test.example"
        backend.createUser(email, "secret1")
        composeRule.setScreen(LoginScreen)
        button(s.loginAction).assertIsNotEnabled()
        field(0).performTextInput(email)
        button(s.loginAction).assertIsNotEnabled()
        field(1).performTextInput("wrong-one")
        button(s.loginAction).assertIsEnabled().performClick()
        waitForText("Wrong email or password")
        assertEquals(AuthState.Unauthenticated, auth.state.value)
        field(1).performTextReplacement("secret1")
        composeRule.onNodeWithText("Wrong email or password").assertDoesNotExist()
        button(s.loginAction).performClick()
        waitAuthenticated()
    }

    @Test
    fun twoFactorAccountFinishesOnTheCodeStep() {
        val email = "twofactor@test.example"
        backend.createUser(email, "secret1")
        val secret = backend.enableTwoFactor(email)
        composeRule.setScreen(LoginScreen)
        field(0).performTextInput(email)
        field(1).performTextInput("secret1")
        button(s.loginAction).performClick()
        waitForText(s.twoFactorCodeTitle)
        button(s.confirm).assertIsNotEnabled()
        val wrong = if (backend.totp(secret) == "000000") "111111" else "000000"
        field(0).performTextInput(wrong)
        button(s.confirm).performClick()
        waitForText("Wrong code")
        assertEquals(AuthState.Unauthenticated, auth.state.value)
        field(0).performTextReplacement(backend.totp(secret))
        button(s.confirm).performClick()
        waitAuthenticated()
    }

    @Test
    fun consentLinksOpenTermsAndPrivacy() {
        composeRule.setScreen(LoginScreen)
        consentLink(0).performClick()
        waitForText("By using MilaRia you agree to create only lawful content.", substring = true)
        composeRule.onNodeWithContentDescription(s.back).performClick()
        consentLink(1).performClick()
        waitForText("We keep your email, your images and your prompts to provide the service.", substring = true)
    }
}
