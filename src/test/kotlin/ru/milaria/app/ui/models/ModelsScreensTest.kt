package ru.milaria.app.ui.models

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.io.IOException
import java.util.concurrent.TimeUnit
import org.koin.mp.KoinPlatform
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import ru.milaria.app.TestApp
import ru.milaria.app.answerImagePicker
import ru.milaria.app.beforeEachRequest
import ru.milaria.app.core.MainTab
import ru.milaria.app.core.SelectedStyle
import ru.milaria.app.core.SelectedStyleController
import ru.milaria.app.core.TabController
import ru.milaria.app.core.i18n.StringsEn
import ru.milaria.app.data.generation.GenerationRepository
import ru.milaria.app.setScreen
import ru.milaria.app.signIn

@RunWith(RobolectricTestRunner::class)
class ModelsScreensTest {
    /**
     * Activity-backed, because `answerImagePicker` needs `compose.activity`.
     */
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()
    private val s = StringsEn

    /**
     * The `substring` flag lets callers match a prefix, such as the generation-number title.
     */
    private fun waitForText(text: String, timeout: Long = 10_000, substring: Boolean = false) = compose.waitUntil(timeout) {
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    private fun gone(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()

    @Test
    fun browseTheCatalogueByCategoryAndSearchOpenAStyleAndUseItInCreate() {
        signIn("models-browse@example.com")
        // Both controllers are shared, so they are reset first. The final asserts then only see
        // values set by this test.
        SelectedStyleController.clear()
        TabController.consume()
        compose.setScreen(ModelsScreen)
        waitForText("Noir")

        // The category filter hides styles outside that category and keeps those inside it.
        compose.onNodeWithText("Art").performClick()
        compose.waitUntil { gone("Noir") }
        compose.onNodeWithText("Pastel").assertExists()
        compose.onNodeWithText(s.all).performClick()
        // The catalogue's only text field is the search box. Searching narrows the list and
        // removes non-matching styles.
        compose.onNode(hasSetTextAction()).performTextInput("pix")
        compose.waitUntil { gone("Sepia") }
        compose.onNodeWithText(s.badgeNew).assertExists()

        compose.onNodeWithText("Pixel art").performClick()
        waitForText("Chunky retro pixels.")
        compose.onNodeWithText(s.applyStyleAction).performScrollTo().performClick()

        // Applying the style closes the detail.
        compose.waitUntil { gone("Chunky retro pixels.") }
        assertEquals(SelectedStyle(3, "Pixel art", "/media/styles/3.png"), SelectedStyleController.selected.value)
        // The chosen style is published with its id, name and image path, and the Create tab is
        // requested.
        assertEquals(MainTab.CREATE, TabController.pending.value)
    }

    @Test
    fun generateInAStyleFromAPromptWithSuggestionAndNegative() {
        signIn("models-text@example.com")
        compose.setScreen(ModelDetailScreen(1, "/media/styles/1.png"))
        waitForText(s.negativePrompt)

        // The first text field holds the prompt and the second the negative prompt. They are
        // picked by position.
        compose.onAllNodes(hasSetTextAction())[0].performScrollTo().performTextInput("cat")
        // The suggestion chip appends to the prompt, turning `cat` into `cat, portrait`.
        compose.onNodeWithText("+ Portrait").performScrollTo().performClick()
        compose.onAllNodes(hasSetTextAction())[1].performScrollTo().performTextInput("blur")
        compose.onNodeWithText(s.generate).performScrollTo().performClick()

        waitForText("cat, portrait")
        waitForText(s.generationNumPrefix, substring = true)
        val repo = KoinPlatform.getKoin().get<GenerationRepository>()
        runBlocking {
            // The account's only generation is the one just made.
            val id = repo.generations().generations.first().id
            assertEquals("blur", repo.generation(id).negativePrompt)
        }
        // Text to image takes the first model (Spark, 2 tokens).
        assertEquals(98, TestApp.backend.balance("models-text@example.com"))
    }

    @Test
    fun transformAttachedPhotosInAStyle() {
        signIn("models-transform@example.com")
        // No image path is passed this time.
        compose.setScreen(ModelDetailScreen(2))
        waitForText(s.modeTransform)

        compose.onNodeWithText(s.modeTransform).performScrollTo().performClick()
        compose.onNodeWithText(s.needPhoto).assertExists()
        // Transform mode asks for a photo and keeps Generate disabled until one is attached.
        compose.onNodeWithText(s.generate).assertIsNotEnabled()
        compose.onNodeWithText(s.uploadForTransform).performScrollTo().performClick()
        answerImagePicker(compose.activity)
        compose.waitUntil { gone(s.needPhoto) }
        compose.onNodeWithText(s.generate).assertIsEnabled().performScrollTo().performClick()

        waitForText(s.generationNumPrefix, substring = true)
        // The photo goes to the first model that takes references (Blend, 5 tokens).
        compose.waitUntil(10_000) { TestApp.backend.balance("models-transform@example.com") == 95 }
    }

    @Test
    fun myModelsTrainANewModelThatBecomesReady() {
        // Read by the request hook on every request. Setting it to false later lets requests
        // through without replacing the hook.
        var offline = true
        // Each request whose URL ends in `/models` fails with an I/O error while `offline` is
        // true.
        beforeEachRequest { if (offline && it.endsWith("/models")) throw IOException("offline") }
        signIn("models-train@example.com")
        compose.setScreen(MyModelsScreen)
        waitForText(s.noModelsYet)

        compose.onNodeWithText(s.trainNewModel).performClick()
        waitForText(s.trainTitle)
        // The base models failed to load: a retry fetches them.
        waitForText(s.retry)
        offline = false
        compose.onNodeWithText(s.retry).performClick()
        // The interaction is resolved again on each assertion, so it follows the button's enabled
        // state as the form changes.
        val start = compose.onNodeWithText(s.startTraining)
        compose.onNodeWithContentDescription(s.baseModelLabel).performClick()
        waitForText("Canvas XL")
        compose.onNodeWithText("Canvas XL").performClick()
        compose.onNodeWithText(s.addPhotos).performClick()
        answerImagePicker(compose.activity)
        // A name of only spaces counts as blank.
        compose.onNode(hasSetTextAction()).performTextInput("   ")
        start.assertIsNotEnabled() // a blank name
        compose.onNode(hasSetTextAction()).performTextReplacement("My cat")
        start.assertIsEnabled()
        // Clearing the photos disables Start again even though the name is valid.
        compose.onNodeWithContentDescription(s.clear).performClick()
        start.assertIsNotEnabled() // no photos
        compose.onNodeWithText(s.addPhotos).performClick()
        answerImagePicker(compose.activity)
        start.assertIsEnabled().performScrollTo().performClick()

        waitForText(s.statusTraining)
        compose.onNodeWithText("My cat").assertExists()
        // The list polls every 5 s (main-looper time) until the stand-in finishes training.
        compose.waitUntil(20_000) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            compose.onAllNodesWithText(s.statusReady).fetchSemanticsNodes().isNotEmpty()
        }
    }
}
