/*
 * Compose UI tests of the notifications screen against the shared backend. A test signs in,
 * triggers server events that create notifications, waits until the API reports them unread, then
 * opens the screen and checks navigation, read state, marking all read and deleting. `unread`
 * queries the API on every read, so the `await` conditions see server-side changes as they happen.
 */
package ru.milaria.app

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.mp.KoinPlatform
import org.robolectric.RobolectricTestRunner
import ru.milaria.app.core.i18n.StringsEn
import ru.milaria.app.data.auth.AuthRepository
import ru.milaria.app.data.generation.GenerationApi
import ru.milaria.app.data.notifications.NotificationsApi
import ru.milaria.app.data.promo.PromoApi
import ru.milaria.app.ui.generate.GenerationDetailScreen
import ru.milaria.app.ui.models.MyModelsScreen
import ru.milaria.app.ui.notifications.NotificationsScreen

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class NotificationsScreenTest {
    @get:Rule val composeRule = createComposeRule()
    private val koin get() = KoinPlatform.getKoin()
    /**
     * `runBlocking` fetches a fresh list on each access; nothing is cached between checks.
     */
    private val unread get() = runBlocking { koin.get<NotificationsApi>().list().items.filter { it.unread } }

    /** Signs in and gets two notifications: a redeemed promo code and a finished picture. */
    private fun withTwoNotifications(email: String): Int {
        signIn(email)
        val generationId = runBlocking {
            // Redeeming a promo code and creating a generation each produce one notification.
            koin.get<PromoApi>().redeem("BONUS50")
            koin.get<GenerationApi>().create(buildJsonObject {
                put("prompt", JsonPrimitive("a red kite")); put("modelId", JsonPrimitive(1))
            }).id
        }
        // Waits for both notifications, since the picture notification exists only once the
        // generation finishes.
        composeRule.await { unread.size == 2 }
        // The generation id is returned so callers can check where the picture notification
        // navigates.
        return generationId
    }

    @Test
    fun openingANotificationMarksItReadAndFollowsItsLink() {
        val generationId = withTwoNotifications("open@notifications.test")
        // `hostWithNavigator` returns a getter, and `nav()` is read later to inspect the back
        // stack.
        val nav = composeRule.hostWithNavigator(NotificationsScreen)
        composeRule.waitUntilAtLeastOneExists(hasText("Your picture is ready"), 10_000)
        composeRule.onNodeWithText("Your picture is ready").performClick()
        // Screens are compared by equality, so the pushed detail screen must carry the same
        // generation id.
        composeRule.runOnIdle { assertEquals(GenerationDetailScreen(generationId), nav().lastItem) }
        composeRule.await { unread.size == 1 }
        val auth = koin.get<AuthRepository>()
        // The cached profile's unread count follows the read too, not just the server list.
        composeRule.await { auth.me.value?.unreadNotifications == 1 }
    }

    @Test
    fun aModelNotificationOpensMyModels() {
        signIn("model@notifications.test")
        runBlocking {
            val api = koin.get<GenerationApi>()
            val project = api.createLora("Me", 1).id
            // A single 16-byte image of zeros; the test then expects a "Training failed"
            // notification for this project.
            api.uploadLoraImages(project, listOf(ByteArray(16)))
            api.trainLora(project)
        }
        composeRule.await { unread.isNotEmpty() }
        val nav = composeRule.hostWithNavigator(NotificationsScreen)
        composeRule.waitUntilAtLeastOneExists(hasText("Training failed"), 10_000)
        composeRule.onNodeWithText("Training failed").performClick()
        // A model notification navigates to `MyModelsScreen` instead of a generation detail.
        composeRule.runOnIdle { assertEquals(MyModelsScreen, nav().lastItem) }
    }

    @Test
    fun markAllReadLeavesNothingUnread() {
        withTwoNotifications("all@notifications.test")
        // Hosts the screen without a navigator getter, since this test checks no navigation.
        composeRule.setScreen(NotificationsScreen)
        composeRule.waitUntilAtLeastOneExists(hasText("Your picture is ready"), 10_000)
        composeRule.onNodeWithContentDescription(StringsEn.markAllRead).performClick()
        composeRule.await { unread.isEmpty() }
    }

    @Test
    fun deletingANotificationRemovesItFromTheList() {
        withTwoNotifications("delete@notifications.test")
        composeRule.setScreen(NotificationsScreen)
        composeRule.waitUntilAtLeastOneExists(hasText("Promo code applied"), 10_000)
        // Index 1 is the promo entry's delete button, as the two assertions below confirm.
        composeRule.onAllNodesWithContentDescription(StringsEn.deleteNotification)[1].performClick()
        composeRule.onNodeWithText("Promo code applied").assertDoesNotExist()
        composeRule.onNodeWithText("Your picture is ready").assertExists()
    }
}
