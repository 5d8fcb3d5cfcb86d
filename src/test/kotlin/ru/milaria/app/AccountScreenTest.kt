/*
 * Robolectric Compose tests drive AccountSettingsScreen against TestApp.backend. Each test signs
 * in its own email address, so the users stay apart on the shared backend. The tests cover
 * resending the e-mail confirmation, password rules and a real password change, enabling and
 * disabling two-factor sign-in, and two responses that overlap. The overlap helper gates chosen
 * HTTP paths with Jobs. This lets a test fix the order in which the profile load and the
 * two-factor setup reach the screen.
 */
package ru.milaria.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.mp.KoinPlatform
import org.robolectric.RobolectricTestRunner
import ru.milaria.app.core.i18n.StringsEn
import ru.milaria.app.data.auth.AuthApi
import ru.milaria.app.data.auth.AuthRepository
import ru.milaria.app.data.auth.LoginResult
import ru.milaria.app.ui.account.AccountSettingsScreen

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class AccountScreenTest {
    @get:Rule val composeRule = createComposeRule()
    private val backend get() = TestApp.backend

    /**
     * Waits up to 10 s for text that only appears once the screen has loaded, so later lookups
     * don't race the first profile request.
     */
    private fun open(text: String) {
        composeRule.setScreen(AccountSettingsScreen)
        composeRule.waitUntilAtLeastOneExists(hasText(text), 10_000)
    }

    /**
     * Opens the screen while the profile request is held, starts the two-factor setup (held too),
     * then lets them answer in the given order: both results stay on the screen.
     */
    private fun profileLoadAndTwoFactorSetupOverlap(email: String, setupFirst: Boolean) {
        // An incomplete Job works as a gate: join() suspends until complete() is called, and
        // complete() releases every current and future joiner at once.
        val profile = Job()
        val setup = Job()
        // The hook joins the gate matching the path after "/v1/", so the account and
        // account/2fa/setup requests stall until released. The when has no else branch, so any
        // other path passes straight through.
        beforeEachRequest {
            // For example, a URL ending in "/v1/account/2fa/setup" yields "account/2fa/setup" and
            // waits on the setup gate.
            when (it.substringAfter("/v1/")) {
                "account" -> profile.join()
                "account/2fa/setup" -> setup.join()
            }
        }
        signIn(email)
        composeRule.setScreen(AccountSettingsScreen)
        // Enable is clicked while the profile request is still held, so both requests are in
        // flight together.
        composeRule.onNodeWithText(StringsEn.enable).performScrollTo().performClick()
        val answers = listOf(setup to StringsEn.twoFactorAddSecret, profile to email)
        // setupFirst = true releases the setup gate first and then the profile gate; false
        // reverses the list, so the profile answers first.
        for ((gate, shown) in if (setupFirst) answers else answers.reversed()) {
            gate.complete()
            // Waiting for each answer before opening the next gate makes sure the responses really
            // land in the chosen order.
            composeRule.waitUntilAtLeastOneExists(hasText(shown), 10_000)
        }
        // Both answers must still be on screen, so the later response did not wipe out what the
        // earlier one had shown.
        answers.forEach { (_, shown) -> composeRule.onNodeWithText(shown).assertExists() }
    }

    @Test
    fun aTwoFactorSetupAnsweredBeforeTheProfileStaysAfterIt() =
        profileLoadAndTwoFactorSetupOverlap("overlap-setup@account.test", setupFirst = true)

    @Test
    fun aProfileLoadedBeforeTheTwoFactorSetupAnswersStaysAfterIt() =
        profileLoadAndTwoFactorSetupOverlap("overlap-profile@account.test", setupFirst = false)

    @Test
    fun anUnverifiedEmailCanResendItsConfirmation() = runBlocking {
        val email = "unverified@account.test"
        // verified = false makes the account the unverified case. The login goes through
        // AuthRepository directly, so the session belongs to that account.
        backend.createUser(email, "secret1", verified = false)
        KoinPlatform.getKoin().get<AuthRepository>().login(email, "secret1")
        open(email)
        composeRule.onNodeWithText(StringsEn.confirmEmail).performClick()
        composeRule.waitUntilAtLeastOneExists(hasText(StringsEn.verificationSent), 10_000)
        // A verification code exists on the backend only if the resend click reached it.
        assertNotNull(backend.verificationCode(email))
    }

    @Test
    fun changingThePasswordLetsTheNewOneSignIn() = runBlocking {
        val email = "password@account.test"
        signIn(email)
        open(email)
        composeRule.onNodeWithText(StringsEn.currentPassword).performTextInput("secret1")
        composeRule.onNodeWithText(StringsEn.newPassword).performTextInput("better2")
        composeRule.onNodeWithText(StringsEn.repeatPassword).performTextInput("better2")
        composeRule.onNodeWithText(StringsEn.save).performScrollTo().performClick()
        composeRule.waitUntilAtLeastOneExists(hasText(StringsEn.passwordChanged), 10_000)
        // The new password is checked with a direct AuthApi login rather than through the UI.
        val login = KoinPlatform.getKoin().get<AuthApi>().login(email, "better2")
        assertTrue(login is LoginResult.Success)
    }

    @Test
    fun aShortOrMismatchedNewPasswordCannotBeSavedAndAWrongCurrentOneIsRefused() {
        val email = "rules@account.test"
        signIn(email)
        open(email)
        composeRule.onNodeWithText(StringsEn.currentPassword).performTextInput("wrong-one")
        // "abc" is three characters, below the six-character minimum, so the min6 hint shows and
        // Save is disabled.
        composeRule.onNodeWithText(StringsEn.newPassword).performTextInput("abc")
        composeRule.onNodeWithText(StringsEn.min6).assertExists()
        composeRule.onNodeWithText(StringsEn.save).assertIsNotEnabled()

        composeRule.onNodeWithText(StringsEn.newPassword).performTextReplacement("better2")
        composeRule.onNodeWithText(StringsEn.repeatPassword).performTextInput("better3")
        composeRule.onNodeWithText(StringsEn.passwordsMismatch).assertExists()
        composeRule.onNodeWithText(StringsEn.save).assertIsNotEnabled()

        composeRule.onNodeWithText(StringsEn.repeatPassword).performTextReplacement("better2")
        composeRule.onNodeWithText(StringsEn.save).assertIsEnabled().performScrollTo().performClick()
        // Once both new-password fields match, the local checks pass and Save is enabled. The
        // refusal for the wrong current password comes back from the backend, so its message is
        // matched as a literal rather than a StringsEn entry.
        composeRule.waitUntilAtLeastOneExists(hasText("The current password is wrong"), 10_000)
    }

    @Test
    fun twoFactorIsEnabledWithTheCodeFromTheAppAfterAWrongOne() {
        val email = "enable2fa@account.test"
        signIn(email)
        open(StringsEn.twoFactorNotEnabled)
        composeRule.onNodeWithText(StringsEn.enable).performScrollTo().performClick()
        composeRule.waitUntilAtLeastOneExists(hasText(StringsEn.twoFactorAddSecret), 10_000)
        // The secret is shown under the hint; it is what the authenticator app is given.
        val secret = composeRule.onAllNodes(hasText("", substring = true)).fetchSemanticsNodes()
            .flatMap { it.config.getOrElse(SemanticsProperties.Text) { emptyList() } }
            .map { it.text }.single { Regex("[A-Z2-7]{32}").matches(it) }
        val right = backend.totp(secret)
        // This shifts the correct code by half the six-digit range, so it can never match. For
        // example, 123456 becomes 623456, and 700000 becomes 200000, which is padded back to six
        // digits if it is shorter.
        val wrong = ((right.toInt() + 500_000) % 1_000_000).toString().padStart(6, '0')
        composeRule.onNodeWithText(StringsEn.codeFromApp).performTextInput(wrong)
        composeRule.onNodeWithText(StringsEn.confirm).performScrollTo().performClick()
        composeRule.waitUntilAtLeastOneExists(hasText("Wrong code"), 10_000)

        // A fresh code is computed here instead of reusing right, because the time step may have
        // moved on while the wrong attempt was handled.
        composeRule.onNodeWithText(StringsEn.codeFromApp).performTextReplacement(backend.totp(secret))
        composeRule.onNodeWithText(StringsEn.confirm).performScrollTo().performClick()
        composeRule.waitUntilAtLeastOneExists(hasText(StringsEn.twoFactorEnabledLabel), 10_000)
    }

    @Test
    fun twoFactorIsDisabled() {
        val email = "disable2fa@account.test"
        signIn(email)
        // Two-factor is switched on directly on the backend, so the screen opens already in the
        // enabled state.
        backend.enableTwoFactor(email)
        open(StringsEn.twoFactorEnabledLabel)
        composeRule.onNodeWithText(StringsEn.disable).performScrollTo().performClick()
        composeRule.waitUntilAtLeastOneExists(hasText(StringsEn.twoFactorNotEnabled), 10_000)
    }
}
