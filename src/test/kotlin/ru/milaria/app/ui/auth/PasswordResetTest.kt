/*
 * Runs a password reset from the login screen through code entry and a new password, reading the
 * issued code from the backend. requestCode takes a test to the code step, checking that Send code
 * stays off while the email is empty. The second test makes codes expire at once. It then counts
 * reset requests for one address until the limit screen shows.
 */
package ru.milaria.app.ui.auth

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.milaria.app.TestApp
import ru.milaria.app.core.i18n.StringsEn
import ru.milaria.app.setScreen
import kotlin.time.Duration

@RunWith(RobolectricTestRunner::class)
class PasswordResetTest {
    @get:Rule val composeRule = createComposeRule()
    private val s = StringsEn
    private val backend get() = TestApp.backend

    /** From the login screen to the reset-code step for [email]. */
    private fun requestCode(email: String) {
        composeRule.setScreen(LoginScreen)
        composeRule.tap(s.forgotPassword)
        composeRule.waitForText(s.resetCodeHint)
        composeRule.button(s.sendCode).assertIsNotEnabled()
        composeRule.field(0).performTextInput(email)
        composeRule.tap(s.sendCode)
        composeRule.waitForText(s.enterCodeTitle)
    }

    @Test
    fun resetInThreeStepsThenSignInWithTheNewPassword() {
        val email = "reset@test.example"
        backend.createUser(email, "secret1")
        requestCode(email)
        // !! fails the test when the backend issued no code for this address.
        val code = backend.resetCode(email)!!
        // Any code but the real one, to reach the retry error first.
        composeRule.field(0).performTextInput(if (code == "000000") "111111" else "000000")
        composeRule.tap(s.continueAction)
        composeRule.waitForText(s.codeInvalidRetry)
        composeRule.field(0).performTextReplacement(code)
        composeRule.tap(s.continueAction)
        composeRule.waitForText(s.newPasswordTitle)
        // Long enough for sign-up, but not strong by the listed rules.
        composeRule.field(0).performTextInput("secret12")
        composeRule.field(1).performTextInput("secret12")
        composeRule.button(s.savePassword).assertIsNotEnabled()
        composeRule.field(0).performTextReplacement("Str0ng!pw")
        // The first field now differs from the second, which still holds "secret12".
        composeRule.onNodeWithText(s.passwordsMismatch).assertExists()
        composeRule.button(s.savePassword).assertIsNotEnabled()
        composeRule.field(1).performTextReplacement("Str0ng!pw")
        composeRule.button(s.savePassword).assertIsEnabled()
        composeRule.tap(s.savePassword)
        composeRule.waitForText(s.passwordChanged)
        composeRule.tap(s.backToLogin)
        composeRule.waitForText(s.loginSubtitle)
        // The new password must now sign in.
        composeRule.field(0).performTextInput(email)
        composeRule.field(1).performTextInput("Str0ng!pw")
        composeRule.tap(s.loginAction)
        composeRule.waitAuthenticated()
    }

    @Test
    fun expiredCodeIsWordedAndAFourthRequestInAMinuteOpensTheLimitScreen() {
        val email = "reset-limit@test.example"
        backend.createUser(email, "secret1")
        // Two requests go straight through the repository and requestCode makes the third, so the
        // resend tap below is the fourth.
        runBlocking { repeat(2) { auth.forgotPassword(email) } }
        val ttl = backend.codeTtl
        // A zero lifetime makes the issued code expire at once. finally restores it because the
        // backend outlives this test.
        backend.codeTtl = Duration.ZERO
        try {
            requestCode(email)
            composeRule.field(0).performTextInput(backend.resetCode(email)!!)
            composeRule.tap(s.continueAction)
            composeRule.waitForText(s.codeExpiredRequestNew)
        } finally {
            backend.codeTtl = ttl
        }
        // Moves the compose clock 58 s ahead so the resend countdown has run out and resendNow can
        // be tapped.
        composeRule.mainClock.advanceTimeBy(58_000)
        composeRule.tap(s.resendNow)
        composeRule.waitForText(s.tooManyAttemptsTitle)
        composeRule.tap(s.backToAuth)
        composeRule.waitForText(s.loginSubtitle)
    }
}
