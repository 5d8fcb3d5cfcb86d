/*
 * Signs in through LoginScreen against the app's backend. Accounts are created on the backend
 * directly. The test then types into the fields by position, email first and password second. It
 * watches the login button's enabled state, the error texts and the repository's auth state. One
 * test covers a two-factor account, whose code comes from the backend's totp of the secret it
 * returned. Another follows both consent links.
 */
package ru.milaria.app.ui.auth

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onChildAt
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.milaria.app.TestApp
import ru.milaria.app.core.i18n.StringsEn
import ru.milaria.app.data.auth.AuthState
import ru.milaria.app.setScreen

@RunWith(RobolectricTestRunner::class)
class LoginScreenTest {
    @get:Rule val composeRule = createComposeRule()
    private val s = StringsEn
    /**
     * A getter over TestApp's single backend, so accounts made here remain for later tests in the
     * class loader; each test therefore uses its own address.
     */
    private val backend get() = TestApp.backend

    /** The consent sentence's links are its children: terms, then privacy. */
    private fun consentLink(i: Int) = composeRule.onNodeWithText(s.termsOfUseLink, substring = true)
        .performScrollTo().onChildAt(i)

    @Test
    fun loginNeedsBothFieldsShowsWrongPasswordAndSignsIn() {
        val email = "login@test.example"
        backend.createUser(email, "secret1")
        composeRule.setScreen(LoginScreen)
        // Disabled until both fields hold text.
        composeRule.button(s.loginAction).assertIsNotEnabled()
        composeRule.field(0).performTextInput(email)
        composeRule.button(s.loginAction).assertIsNotEnabled()
        composeRule.field(1).performTextInput("wrong-one")
        composeRule.button(s.loginAction).assertIsEnabled().performClick()
        composeRule.waitForText("Wrong email or password")
        // A failed login leaves the repository unauthenticated.
        assertEquals(AuthState.Unauthenticated, auth.state.value)
        composeRule.field(1).performTextReplacement("secret1")
        // Editing the password removes the old error.
        composeRule.onNodeWithText("Wrong email or password").assertDoesNotExist()
        composeRule.button(s.loginAction).performClick()
        composeRule.waitAuthenticated()
    }

    @Test
    fun twoFactorAccountFinishesOnTheCodeStep() {
        val email = "twofactor@test.example"
        backend.createUser(email, "secret1")
        val secret = backend.enableTwoFactor(email)
        composeRule.setScreen(LoginScreen)
        composeRule.field(0).performTextInput(email)
        composeRule.field(1).performTextInput("secret1")
        composeRule.button(s.loginAction).performClick()
        composeRule.waitForText(s.twoFactorCodeTitle)
        composeRule.button(s.confirm).assertIsNotEnabled()
        // A code sure to be wrong because it differs from the current one, for example 111111 when
        // the valid code happens to be 000000.
        val wrong = if (backend.totp(secret) == "000000") "111111" else "000000"
        composeRule.field(0).performTextInput(wrong)
        composeRule.button(s.confirm).performClick()
        composeRule.waitForText("Wrong code")
        assertEquals(AuthState.Unauthenticated, auth.state.value)
        // The code is read again at this moment, since a TOTP code depends on the time.
        composeRule.field(0).performTextReplacement(backend.totp(secret))
        composeRule.button(s.confirm).performClick()
        composeRule.waitAuthenticated()
    }

    @Test
    fun consentLinksOpenTermsAndPrivacy() {
        composeRule.setScreen(LoginScreen)
        consentLink(0).performClick()
        composeRule.waitForText("By using MilaRia you agree to create only lawful content.", substring = true)
        // Back returns to the login screen so the privacy link can be found.
        composeRule.onNodeWithContentDescription(s.back).performClick()
        consentLink(1).performClick()
        composeRule.waitForText("We keep your email, your images and your prompts to provide the service.", substring = true)
    }
}
