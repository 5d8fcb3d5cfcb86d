/*
 * Tests CreateScreen in a ComponentActivity, so that started activities such as the image picker
 * and the share chooser can be read from Robolectric shadows. openCreate hosts the screen in a
 * Navigator and keeps it in nav. Tests check navigation through nav.lastItem and pop back on the
 * UI thread. Waits advance the main looper's clock in 100 ms steps, so delayed and network work
 * moves on. After each test, @After puts the controllers and the backend's banner flag back.
 */
package ru.milaria.app.ui.create

import android.content.Intent
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import cafe.adriel.voyager.navigator.CurrentScreen
import cafe.adriel.voyager.navigator.Navigator
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.mp.KoinPlatform
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.milaria.app.TestApp
import ru.milaria.app.answerImagePicker
import ru.milaria.app.core.AppStatus
import ru.milaria.app.core.MainTab
import ru.milaria.app.core.SelectedStyle
import ru.milaria.app.core.SelectedStyleController
import ru.milaria.app.core.TabController
import ru.milaria.app.core.i18n.StringsEn
import ru.milaria.app.data.generation.GenerationRepository
import ru.milaria.app.signIn
import ru.milaria.app.ui.billing.SubscriptionScreen
import ru.milaria.app.ui.editor.EditorHubScreen
import ru.milaria.app.ui.generate.ExpertModeController
import ru.milaria.app.ui.generate.GenerationDetailScreen
import ru.milaria.app.ui.models.TrainWizardScreen
import ru.milaria.app.ui.theme.MilaRiaTheme

/** A phone-sized window, so a feed card has room for its text and actions. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp")
class CreateScreenTest {
    @get:Rule val composeRule = createAndroidComposeRule<ComponentActivity>()
    /**
     * A getter, so the repository comes from the current Koin each time.
     */
    private val repo get() = KoinPlatform.getKoin().get<GenerationRepository>()
    /**
     * Set on the Navigator's first composition; reading it before openCreate throws.
     */
    private lateinit var nav: Navigator

    private fun openCreate() = composeRule.setContent {
        MilaRiaTheme(darkTheme = true) { Navigator(CreateScreen) { nav = it; CurrentScreen() } }
    }

    /** Waits while the main looper's clock moves on, as it would on a device. */
    private fun await(condition: () -> Boolean) = composeRule.waitUntil(10_000) {
        // idleFor moves the looper clock by 100 ms and runs what falls due, so delayed posts come
        // due while polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        condition()
    }

    private fun waitFor(matcher: SemanticsMatcher) = await { composeRule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    private val promptField get() = composeRule.onNode(hasSetTextAction())
    /**
     * The Send control is the clickable child of the node whose content description is the
     * generate string.
     */
    private val send get() = composeRule.onNode(hasClickAction() and hasParent(hasContentDescription(StringsEn.generate)))

    /**
     * Opens the model picker from the chip showing [current], then taps [name] in it; each of
     * these matches must be unique.
     */
    private fun pickModel(current: String, name: String) {
        composeRule.onNode(hasText(current) and hasClickAction()).performClick()
        composeRule.onNode(hasText(name) and hasClickAction()).performClick()
    }

    /**
     * These controllers and the banner flag are not reset with the composition, so each is
     * restored here for the next test.
     */
    @After fun reset() {
        TestApp.backend.bannersEnabled = true
        ExpertModeController.set(false)
        SelectedStyleController.clear()
        TabController.consume()
    }

    @Test
    fun serverBannersOpenWhatTheirLinksName() {
        signIn("banners@example.com")
        openCreate()
        waitFor(hasText("More tokens"))
        // The training banner shows only once the server reports LoRA training on.
        composeRule.onAllNodesWithText("Train your own model").assertCountEquals(0)
        // Loading the app status again picks up the server's training flag.
        KoinPlatform.getKoin().get<AppStatus>().load()
        waitFor(hasText("Train your own model"))
        composeRule.onNodeWithText("Styles for every mood").performClick()
        // This banner does not navigate; it leaves the gallery tab pending.
        assertEquals(MainTab.GALLERY, TabController.pending.value)
        composeRule.onNodeWithText("More tokens").performClick()
        await { nav.lastItem == SubscriptionScreen }
        // Navigator state changes go on the UI thread.
        composeRule.runOnUiThread { nav.pop() }
        composeRule.onNodeWithText("Train your own model").performClick()
        await { nav.lastItem is TrainWizardScreen }
        composeRule.runOnUiThread { nav.pop() }
        // The banner row is the list that scrolls by index on the horizontal axis, and Photo
        // editor is scrolled to first since it may sit off screen.
        composeRule.onNode(hasScrollToIndexAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange)).performScrollToNode(hasText("Photo editor"))
        composeRule.onNodeWithText("Photo editor").performClick()
        await { nav.lastItem == EditorHubScreen }
    }

    @Test
    fun withoutServerBannersTheBundledOnesShowAndTheEditorOneOpensTheEditorHub() {
        // Stays off until reset turns the banners back on.
        TestApp.backend.bannersEnabled = false
        signIn("banners2@example.com")
        openCreate()
        waitFor(hasText(StringsEn.bannerEditorTitle))
        composeRule.onNodeWithText(StringsEn.bannerEditorTitle).performClick()
        await { nav.lastItem == EditorHubScreen }
    }

    @Test
    fun theFeedLikesUsesAndSharesAPost() {
        signIn("feed@example.com")
        // The post is looked up through the repository to learn its id and like count.
        val post = runBlocking { repo.gallery().items }.first { it.prompt == "cat astronaut floating among planets" }
        openCreate()
        waitFor(hasText(StringsEn.useAction))
        // Scrolled until its like count shows: the card's actions are then the only ones in view.
        composeRule.onNode(hasScrollToIndexAction() and hasAnyDescendant(hasText(StringsEn.useAction)))
            .performScrollToNode(hasText("${post.likes}"))
        // Tapping the count likes the post: with 7 likes the button then reads 8, and the wait
        // below polls until the repository reports it liked.
        composeRule.onNodeWithText("${post.likes}").performClick()
        composeRule.onNodeWithText("${post.likes + 1}").assertExists()
        await { runBlocking { repo.gallery().items.first { it.id == post.id }.likedByMe } }
        // Tapping again removes the like.
        composeRule.onNodeWithText("${post.likes + 1}").performClick()
        await { runBlocking { !repo.gallery().items.first { it.id == post.id }.likedByMe } }

        // Use copies the post's prompt into the field, and the test then expects the Canvas XL
        // model chip.
        composeRule.onNodeWithText(StringsEn.useAction).performClick()
        promptField.assert(hasText(post.prompt!!))
        composeRule.onNode(hasText("Canvas XL") and hasClickAction()).assertExists()

        composeRule.onNodeWithContentDescription(StringsEn.share).performClick()
        // Sharing starts a chooser whose wrapped intent carries the text, and that text must begin
        // with the prompt.
        val chooser = shadowOf(composeRule.activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(shared, shared.startsWith(post.prompt!!))
    }

    @Test
    fun aPromptWithStyleParamsAndPhotosIsGeneratedWithTheChosenModel() {
        signIn("create@example.com")
        // A style chosen before the screen opens shows up in the style line below.
        SelectedStyleController.set(SelectedStyle(3, "Pixel art"))
        openCreate()
        waitFor(hasText("Spark"))
        promptField.performTextInput("harbour at night")
        pickModel("Spark", "Blend")
        repeat(2) {
            composeRule.onNodeWithContentDescription(StringsEn.addPhotos).performClick()
            answerImagePicker(composeRule.activity)
        }
        ExpertModeController.set(true)
        // The slider appears only in expert mode; setting its progress to 2 asks for two pictures.
        composeRule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(2f) }
        composeRule.onNodeWithText("${StringsEn.cost}: 10 ${StringsEn.tokensShort}").assertExists()
        composeRule.onNodeWithText("${StringsEn.styleLabel}: Pixel art").assertExists()
        send.performClick()
        await { nav.lastItem is GenerationDetailScreen }
        // The id on the opened detail screen is used to read the generation's cost.
        val id = (nav.lastItem as GenerationDetailScreen).generationId
        // (Blend 5 + Pixel art 1) × 2 pictures
        assertEquals(12, runBlocking { repo.generation(id) }.tokenCost)
        // 88 is the balance expected after the 12-token charge.
        assertEquals(88, TestApp.backend.balance("create@example.com"))
    }

    @Test
    fun photosStopAtTheModelsLimitAndGoWhenTheModelChanges() {
        signIn("refs@example.com")
        openCreate()
        waitFor(hasText("Spark"))
        composeRule.onNodeWithContentDescription(StringsEn.addPhotos).performClick()
        // Spark takes no reference photos, so a message shows and no picker is started.
        composeRule.onNodeWithText(StringsEn.modelNoRefImages).assertExists()
        assertNull(shadowOf(composeRule.activity).nextStartedActivityForResult)

        pickModel("Spark", "Blend")
        // Blend accepts four photos, and the fifth tap shows the limit message and starts nothing.
        repeat(4) {
            composeRule.onNodeWithContentDescription(StringsEn.addPhotos).performClick()
            answerImagePicker(composeRule.activity)
        }
        composeRule.onNodeWithContentDescription(StringsEn.addPhotos).performClick()
        composeRule.onNodeWithText(StringsEn.maxRefReached).assertExists()
        assertNull(shadowOf(composeRule.activity).nextStartedActivityForResult)

        // Another model drops the photos, so coming back to Blend starts from none.
        pickModel("Blend", "Spark")
        pickModel("Spark", "Blend")
        composeRule.onNodeWithContentDescription(StringsEn.addPhotos).performClick()
        // One more photo goes in, so the count started again from zero.
        answerImagePicker(composeRule.activity)
    }

    @Test
    fun withTooFewTokensTheBarOffersATopUp() {
        // A balance of 1 is too little for a generation.
        signIn("poor@example.com", balance = 1)
        openCreate()
        waitFor(hasText("Spark"))
        promptField.performTextInput("a red kite")
        send.performClick()
        // Matched as a substring, since the message holds more than these words.
        waitFor(hasText("Not enough tokens", substring = true))
        composeRule.onNodeWithText(StringsEn.topUpBalance).performClick()
        await { nav.lastItem == SubscriptionScreen }
        composeRule.runOnUiThread { nav.pop() }
        promptField.performTextReplacement("a blue kite")
        // Editing the prompt takes the top-up offer away.
        composeRule.onAllNodesWithText(StringsEn.topUpBalance).assertCountEquals(0)
    }
}
