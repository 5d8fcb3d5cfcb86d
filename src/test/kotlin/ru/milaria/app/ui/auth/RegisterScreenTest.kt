/*
 * Covers sign-up and email verification. The form test goes from login to the register screen and
 * checks each rule that keeps Create account off. The other tests register through the repository
 * and open VerifyEmailScreen directly. Codes are read from the backend, so a wrong code can be
 * chosen on purpose and the right one typed afterwards. The resend countdown is driven by the
 * compose main clock.
 */
package ru.milaria.app.ui.auth

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.milaria.app.TestApp
import ru.milaria.app.core.i18n.StringsEn
import ru.milaria.app.setScreen

@RunWith(RobolectricTestRunner::class)
class RegisterScreenTest {
    @get:Rule val composeRule = createComposeRule()
    private val s = StringsEn
    private val backend get() = TestApp.backend

    /** Registers [email] through the app, as the sign-up form does, and opens its verification screen. */
    private fun registerAndOpenVerify(email: String) {
        // runBlocking is needed because register suspends; the account and its code exist before
        // the verification screen opens.
        runBlocking { auth.register(email, "secret1", "en") }
        composeRule.setScreen(VerifyEmailScreen(email))
    }

    @Test
    fun signUpChecksPasswordRepeatAndConsent() {
        val email = "signup@test.example"
        composeRule.setScreen(LoginScreen)
        composeRule.tap(s.register)
        composeRule.waitForText(s.registerSubtitle)
        composeRule.field(0).performTextInput(email)
        // Five characters, one short of the min6 rule; the next value has seven.
        composeRule.field(1).performTextInput("abcde")
        composeRule.onNodeWithText(s.min6).assertExists()
        composeRule.field(1).performTextReplacement("secret1")
        composeRule.field(2).performTextInput("secret2")
        composeRule.onNodeWithText(s.passwordsMismatch).assertExists()
        composeRule.field(2).performTextReplacement("secret1")
        composeRule.onNodeWithText(s.passwordsMismatch).assertDoesNotExist()
        // Without consent the account cannot be created.
        composeRule.button(s.createAccount).assertIsNotEnabled()
        // onNode requires the consent checkbox to be the only toggleable node on screen.
        composeRule.onNode(isToggleable()).performClick()
        composeRule.button(s.createAccount).assertIsEnabled()
        // An empty repeat field does not confirm the password.
        composeRule.field(2).performTextReplacement("")
        composeRule.button(s.createAccount).assertIsNotEnabled()
        composeRule.field(2).performTextReplacement("secret1")
        composeRule.tap(s.createAccount)
        // Creating the account signs the user in, which the repository state shows.
        composeRule.waitAuthenticated()
        // The app's root opens the verification screen for this address.
        assertEquals(email, auth.consumePendingVerificationEmail())
        assertNotNull(backend.verificationCode(email))
    }

    @Test
    fun verifyEmailAfterWrongCodeAndResendCountdown() {
        val email = "verify@test.example"
        registerAndOpenVerify(email)
        composeRule.button(s.confirm).assertIsNotEnabled()
        // A code that cannot match the issued one, whichever it is.
        val wrong = if (backend.verificationCode(email) == "000000") "111111" else "000000"
        composeRule.field(0).performTextInput(wrong)
        composeRule.tap(s.confirm)
        composeRule.waitForText("Wrong code")
        composeRule.button(s.requestNewCode).assertExists()
        // Resend is offered once the 58 s countdown has run out, and restarts it.
        composeRule.onNodeWithText("${s.resendInPrefix} 58с").assertExists()
        composeRule.mainClock.advanceTimeBy(58_000)
        // Kept to tell when the resend has produced a new code.
        val sentFirst = backend.verificationCode(email)
        composeRule.tap(s.resendNow)
        // The countdown label returns right after the tap.
        composeRule.waitForText("${s.resendInPrefix} 58с")
        // The countdown restarts on the tap; the new code exists once the server has answered.
        composeRule.waitUntil(10_000) { backend.verificationCode(email) != sentFirst }
        // Balance before confirming, so the reward can be computed; for example, 100 before and
        // 110 after makes the test look for "+10" followed by the tokens word.
        val balance = backend.balance(email)!!
        composeRule.field(0).performTextReplacement(backend.verificationCode(email)!!)
        composeRule.tap(s.confirm)
        composeRule.waitForText(s.emailVerifiedTitle)
        val granted = backend.balance(email)!! - balance
        composeRule.onNodeWithText("${s.verifyEmailSuccessBodyPrefix} +$granted ${s.tokensWord}").assertExists()
    }

    @Test
    fun changeEmailThenVerifyTheNewAddress() {
        val email = "change-old@test.example"
        val newEmail = "change-new@test.example"
        registerAndOpenVerify(email)
        composeRule.tap(s.changeAction)
        composeRule.waitForText(s.changeEmailTitle)
        // The current address is refused as a new one, so Send code stays off.
        composeRule.field(0).performTextInput(email)
        composeRule.button(s.sendCode).assertIsNotEnabled()
        composeRule.field(0).performTextReplacement(newEmail)
        composeRule.tap(s.sendCode)
        composeRule.waitForText(s.codeSentThisAddress)
        // The code screen names the address the code went to.
        composeRule.waitForText(newEmail)
        // The code is read for the new address, the one it was sent to.
        composeRule.field(0).performTextInput(backend.verificationCode(newEmail)!!)
        composeRule.tap(s.confirm)
        composeRule.waitForText(s.emailVerifiedTitle)
    }
}
