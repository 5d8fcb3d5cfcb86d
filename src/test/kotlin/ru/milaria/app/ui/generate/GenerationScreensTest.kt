package ru.milaria.app.ui.generate

import android.os.Looper
import android.provider.MediaStore
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.mp.KoinPlatform
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.milaria.app.TestApp
import ru.milaria.app.core.i18n.StringsEn
import ru.milaria.app.data.generation.GenerationRepository
import ru.milaria.app.data.realtime.RealtimeService
import ru.milaria.app.setScreen
import ru.milaria.app.signIn
import ru.milaria.app.ui.history.GenerationsListScreen

@RunWith(RobolectricTestRunner::class)
class GenerationScreensTest {
    @get:Rule val composeRule = createComposeRule()
    /**
     * A getter, so the repository is looked up in Koin on every use instead of once when the test
     * class is built.
     */
    private val repo get() = KoinPlatform.getKoin().get<GenerationRepository>()

    /** Waits for [matcher] while the main looper's clock moves on, so the screen models' polls come due. */
    private fun waitFor(matcher: SemanticsMatcher) = composeRule.waitUntil(15_000) {
        // Each check moves the main looper forward by 100 ms of virtual time and runs any tasks
        // that came due. Without this, delayed polls scheduled by the screen models would never
        // fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        composeRule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun theDetailFollowsTheJobToItsImageWhichOpensFullScreenAndSaves() {
        signIn("detail@example.com")
        TestApp.backend.jobDelay = 6.seconds
        val id = runBlocking { repo.create(buildJsonObject { put("modelId", 1); put("prompt", "red fox") }).id }
        composeRule.setScreen(GenerationDetailScreen(id))
        waitFor(hasText(StringsEn.generating))
        // Any clickable node that is not the back or history button. Once the job is done, that is
        // the image.
        val image = hasClickAction() and !hasContentDescription(StringsEn.back) and !hasContentDescription(StringsEn.myGenerations)
        waitFor(image)
        // The progress text must be gone once the image is shown.
        composeRule.onNodeWithText(StringsEn.generating).assertDoesNotExist()
        composeRule.onNode(image).performClick()
        composeRule.onNodeWithContentDescription(StringsEn.close).assertExists()
        // In the full-screen view, the only clickable node other than close is clicked, and the
        // test expects that to save the image.
        composeRule.onNode(hasClickAction() and !hasContentDescription(StringsEn.close)).performClick()
        val resolver = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>().contentResolver)
        composeRule.waitUntil(15_000) { resolver.insertStatements.isNotEmpty() }
        // `single()` also checks that exactly one insert happened, into the external images
        // collection.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.insertStatements.single().uri)
    }

    @Test
    fun aFailedJobArrivesOverRealtimeWithItsError() {
        signIn("failed@example.com")
        // The realtime stream is opened by hand, and `finally` closes it even if an assertion
        // fails.
        val realtime = KoinPlatform.getKoin().get<RealtimeService>().apply { start() }
        try {
            // The stream is up once an event sent to this user comes through.
            runBlocking(Dispatchers.Default) {
                // Collects the first event on a separate coroutine. `runBlocking` on
                // `Dispatchers.Default` lets this loop and the collector run on pool threads.
                val first = async { realtime.events.first() }
                while (!first.isCompleted) {
                    TestApp.backend.sendEvent("failed@example.com", "tokens.updated", "balance" to 100)
                    delay(100)
                }
            }
            TestApp.backend.jobDelay = 6.seconds
            val id = runBlocking { repo.edit("not a picture".toByteArray(), "rmbg").id }
            composeRule.setScreen(GenerationDetailScreen(id))
            waitFor(hasText(StringsEn.generating))
            // No clock moves here, so no poll comes due: only the realtime event can end the wait.
            composeRule.waitUntil(15_000) {
                // The detail must show the failure text that arrived with the event.
                composeRule.onAllNodes(hasText("could not be read", substring = true)).fetchSemanticsNodes().isNotEmpty()
            }
        } finally {
            realtime.stop()
        }
    }

    @Test
    fun theHistoryOpensFromADetailFollowsItsJobsAndOpensOne() {
        signIn("history@example.com")
        TestApp.backend.jobDelay = 6.seconds
        val first = runBlocking { repo.create(buildJsonObject { put("modelId", 1); put("prompt", "sunset over the sea") }).id }
        // Two jobs, so that the list has rows to count. With the 6 s delay, both are still active
        // when the list opens.
        val second = runBlocking { repo.create(buildJsonObject { put("modelId", 2); put("prompt", "quiet harbour") }).id }
        composeRule.setScreen(GenerationDetailScreen(second))
        composeRule.onNodeWithContentDescription(StringsEn.myGenerations).performClick()
        waitFor(hasText("sunset over the sea"))
        // Both rows are in progress, exactly one carries that model label, and both are dated
        // today.
        composeRule.onAllNodesWithText(StringsEn.inProgress).assertCountEquals(2)
        composeRule.onAllNodesWithText("Canvas XL").assertCountEquals(1)
        composeRule.onAllNodesWithText(StringsEn.today).assertCountEquals(2)
        // The list polls while a job is active.
        composeRule.waitUntil(15_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            composeRule.onAllNodesWithText(StringsEn.done).fetchSemanticsNodes().size == 2
        }
        composeRule.onNodeWithText("sunset over the sea").performClick()
        // Opening a row must lead to that job's detail, which is titled with the prefix followed
        // by its id.
        composeRule.onNodeWithText(StringsEn.generationNumPrefix + first).assertExists()
    }

    @Test
    fun theExpertFormNeedsAModelAndSendsItsParamsAndNegativePrompt() {
        signIn("expert@example.com")
        composeRule.setScreen(GenerationsListScreen)
        // A fresh account's list shows the empty hint, which confirms that the screen has loaded.
        waitFor(hasText(StringsEn.emptyHint))
        composeRule.onNodeWithContentDescription(StringsEn.generation).performClick()
        // The model list has loaded once a model label appears.
        waitFor(hasText("Canvas XL"))
        composeRule.onNode(hasSetTextAction() and hasText(StringsEn.whatToGenerate)).performTextInput("a lighthouse")
        // A prompt alone is not enough: the Generate button stays disabled until a model is
        // picked.
        composeRule.onNodeWithText(StringsEn.generate).performScrollTo().assertIsNotEnabled()
        composeRule.onNodeWithText("Canvas XL").performClick()
        composeRule.onNode(hasSetTextAction() and hasText(StringsEn.negativePrompt)).performTextInput("fog")
        composeRule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .performScrollTo().performSemanticsAction(SemanticsActions.SetProgress) { it(2f) }
        composeRule.onNodeWithText("8").assertExists()
        composeRule.onNodeWithText(StringsEn.generate).performScrollTo().performClick()
        waitFor(hasText(StringsEn.generationNumPrefix, substring = true))
        val id = composeRule.onNode(hasText(StringsEn.generationNumPrefix, substring = true)).fetchSemanticsNode()
            .config[SemanticsProperties.Text].single().text.removePrefix(StringsEn.generationNumPrefix).toInt()
        val sent = runBlocking { repo.generation(id) }
        // The stored job must carry both the typed negative prompt and the 8-token cost.
        assertEquals("fog" to 8, sent.negativePrompt to sent.tokenCost)
        // 100 minus the 8-token cost.
        assertEquals(92, TestApp.backend.balance("expert@example.com"))
    }

    /**
     * `TestApp.backend` is shared beyond a single test, so a raised delay would otherwise slow the
     * jobs of later tests.
     */
    @After fun restoreJobDelay() { TestApp.backend.jobDelay = 1500.milliseconds }
}
