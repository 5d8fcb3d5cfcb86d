/*
 * Compose UI tests of the promo-code screen: a valid code credits tokens both on the backend and
 * in the cached profile, a blank code sends nothing, and an unknown code shows the server's
 * message.
 */
package ru.milaria.app

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.mp.KoinPlatform
import org.robolectric.RobolectricTestRunner
import ru.milaria.app.core.i18n.StringsEn
import ru.milaria.app.data.auth.AuthRepository
import ru.milaria.app.ui.promo.PromoScreen

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class PromoScreenTest {
    @get:Rule val composeRule = createComposeRule()

    @Test
    fun aPromoCodeAddsItsTokens() {
        val email = "redeem@promo.test"
        signIn(email)
        composeRule.setScreen(PromoScreen)
        // Surrounding spaces and lower case in the input still redeem the code.
        composeRule.onNode(hasSetTextAction()).performTextInput(" welcome100 ")
        composeRule.onNodeWithText(StringsEn.promoActivate).performClick()
        composeRule.waitUntilAtLeastOneExists(hasText("${StringsEn.promoActivated}: +100 ${StringsEn.tokensWord}"), 10_000)
        // `signIn` starts the user at 100 tokens, so a +100 code gives 200.
        assertEquals(200, TestApp.backend.balance(email))
        val auth = KoinPlatform.getKoin().get<AuthRepository>()
        // The screen also refreshes the profile held by `AuthRepository`, not just the backend
        // balance.
        composeRule.await { auth.me.value?.tokenBalance == 200 }
    }

    @Test
    fun aBlankCodeIsIgnoredAndAnUnknownOneShowsTheError() {
        signIn("wrong@promo.test")
        composeRule.setScreen(PromoScreen)
        composeRule.onNode(hasSetTextAction()).performTextInput("   ")
        composeRule.onNodeWithText(StringsEn.promoActivate).performClick()
        composeRule.onNodeWithText(StringsEn.promoActivate).assertExists()
        // Gives any request that was wrongly sent time to fail and show the server's "required"
        // error before the check.
        Thread.sleep(500)
        composeRule.onNodeWithText("Field 'code' is required").assertDoesNotExist()

        // Replaces the blank text instead of appending to it, so the field holds exactly "NOPE".
        composeRule.onNode(hasSetTextAction()).performTextReplacement("NOPE")
        composeRule.onNodeWithText(StringsEn.promoActivate).performClick()
        composeRule.waitUntilAtLeastOneExists(hasText("This promo code does not exist"), 10_000)
    }
}
