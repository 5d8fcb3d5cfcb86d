/*
 * Tests the subscription screen and BillingScreenModel against TestApp.backend. The Android
 * compose rule is used so the activity's lifecycle can be moved from the test. Buying anything
 * must create a payment record on the backend and open that payment's URL through a VIEW intent.
 * The shared helper checks both and returns the payment's purpose text. The tests cover a plan, a
 * token pack, a balance refresh on resume and an unknown plan id.
 */
package ru.milaria.app

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.mp.KoinPlatform
import org.robolectric.RobolectricTestRunner
import ru.milaria.app.core.i18n.StringsEn
import ru.milaria.app.data.auth.AuthRepository
import ru.milaria.app.data.promo.PromoApi
import ru.milaria.app.ui.billing.BillingScreenModel
import ru.milaria.app.ui.billing.SubscriptionScreen

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class BillingScreensTest {
    @get:Rule val composeRule = createAndroidComposeRule<ComponentActivity>()
    private val backend get() = TestApp.backend

    /**
     * The "switch to plan Basic" button only appears once the plans have loaded.
     */
    private fun openSubscription(email: String) {
        signIn(email)
        composeRule.setScreen(SubscriptionScreen)
        composeRule.waitUntilAtLeastOneExists(hasText("${StringsEn.switchToPlan} Basic"), 10_000)
    }

    /**
     * Waits for this user's payment and for a VIEW intent, then checks that the URL opened is the
     * payment's own. single() fails if the user has more than one payment.
     */
    private fun checkoutUrlOpened(email: String): String {
        composeRule.await { backend.payments.any { it.email == email } }
        val payment = backend.payments.single { it.email == email }
        val opened = mutableListOf<Intent>()
        // Each poll's intents are appended to the list, so one seen on an earlier poll stays
        // counted.
        composeRule.await { opened += startedIntents(); opened.any { it.action == Intent.ACTION_VIEW } }
        assertEquals(payment.paymentUrl, opened.single { it.action == Intent.ACTION_VIEW }.dataString)
        return payment.purpose
    }

    @Test
    fun buyingAPlanOpensItsCheckoutAndTheHistoryShowsThePendingPayment() {
        val email = "plan@billing.test"
        openSubscription(email)
        composeRule.onNodeWithText("${StringsEn.switchToPlan} Basic").performClick()
        assertEquals("Subscription Basic", checkoutUrlOpened(email))

        composeRule.onNodeWithText(StringsEn.paymentsHistory).performScrollTo().performClick()
        composeRule.waitUntilAtLeastOneExists(hasText("Subscription Basic"), 10_000)
        composeRule.onNodeWithText(StringsEn.processing).assertExists()
    }

    @Test
    fun buyingATokenPackOpensItsCheckout() {
        val email = "pack@billing.test"
        openSubscription(email)
        // Index 1 is the second Buy button, which the purpose below identifies as the 500-token
        // pack.
        composeRule.onAllNodesWithText(StringsEn.buy)[1].performScrollTo().performClick()
        assertEquals("Tokens: 500 tokens", checkoutUrlOpened(email))
    }

    @Test
    fun comingBackToTheScreenRefreshesTheBalance() = runBlocking {
        val email = "resume@billing.test"
        openSubscription(email)
        val auth = KoinPlatform.getKoin().get<AuthRepository>()
        composeRule.await { auth.me.value?.tokenBalance == 100 }
        // Tokens arrive while the user is away (as after paying in the browser).
        KoinPlatform.getKoin().get<PromoApi>().redeem("BONUS50")
        // Dropping to STARTED and back to RESUMED replays a pause and resume; the resume has to
        // reload the profile, taking 100 + 50 to 150.
        composeRule.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        composeRule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        composeRule.await { auth.me.value?.tokenBalance == 150 }
    }

    @Test
    fun anUnknownPlanIsIgnored() {
        val email = "unknown@billing.test"
        signIn(email)
        // The model is used straight from Koin with no UI. The test waits until loading is false
        // so the plan list exists before buyPlan is called.
        val model = KoinPlatform.getKoin().get<BillingScreenModel>()
        composeRule.await { !model.ui.value.loading }
        model.buyPlan("enterprise")
        // An unknown id starts nothing, so processingId stays null.
        assertNull(model.ui.value.processingId)
        // A known plan afterwards is the only checkout made.
        model.buyPlan("pro")
        // Since checkoutUrlOpened needs exactly one payment for this email, passing here also
        // shows that the unknown plan created none.
        assertEquals("Subscription Pro", checkoutUrlOpened(email))
    }
}
