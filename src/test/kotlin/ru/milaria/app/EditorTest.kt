/*
 * Robolectric tests of the editor hub and its tools, run with native graphics so Bitmap, Canvas
 * and PNG coding produce real pixels. The screen is fixed at 400×1000 dp at mdpi, so density is 1
 * and the touch geometry in stroke is predictable. Pictures are generated here, fed in through the
 * image picker, and the backend's finished generation is decoded back into a Bitmap. Assertions
 * then check the pixels and the user's balance.
 */
package ru.milaria.app

import android.content.ContentUris
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.mp.KoinPlatform
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import ru.milaria.app.core.AppStatus
import ru.milaria.app.core.i18n.StringsEn
import ru.milaria.app.ui.editor.EditorHubScreen
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1000dp-mdpi")
class EditorTest {
    @get:Rule val composeRule = createAndroidComposeRule<ComponentActivity>()
    private val backend get() = TestApp.backend

    /** A 64×64 light-grey PNG, with a red 32×32 square in the middle when [subject]. */
    private fun png(subject: Boolean = true): ByteArray {
        // Coordinates 16..48 put pixel (32, 32) inside the red square and pixels near the edges,
        // such as (4, 4), on the grey background.
        val bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.LTGRAY) }
        if (subject) Canvas(bmp).drawRect(16f, 16f, 48f, 48f, Paint().apply { color = Color.RED })
        // PNG is lossless and ignores the quality argument, so the bytes decode back to exactly
        // these colours.
        return ByteArrayOutputStream().also { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    private fun click(text: String) = composeRule.onNodeWithText(text).performScrollTo().performClick()
    private fun shown(text: String) = composeRule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = composeRule.waitUntil(10_000) { shown(text) }
    /**
     * Waits until some node has both the text and the enabled state, unlike waitFor, which accepts
     * a disabled node.
     */
    private fun waitEnabled(text: String) =
        composeRule.waitUntil(10_000) { composeRule.onAllNodes(hasText(text) and isEnabled()).fetchSemanticsNodes().isNotEmpty() }

    /** Opens [tool] from the hub and hands it [image] through the gallery picker. */
    private fun openWithImage(email: String, tool: String, image: ByteArray = png()) {
        signIn(email)
        composeRule.setScreen(EditorHubScreen)
        click(tool)
        click(StringsEn.pickFromGallery)
        answerImagePicker(composeRule.activity, image)
        // The Replace label appears once a picture is loaded, so waiting for it shows the pick was
        // accepted.
        waitFor(StringsEn.replace)
    }

    /** Waits for the generation detail to show the finished edit; returns the job and its picture. */
    private fun result(email: String): Pair<String, Bitmap> {
        composeRule.waitUntil(10_000) { shown(StringsEn.promptLabel) }
        // Finds the user by email and takes the last generation with that user's id, read inside
        // backend.tx.
        val gen = backend.tx { backend.generations.values.last { g -> backend.users.first { it.email == email }.id == g.userId } }
        // the detail polls the status every few seconds of the main looper's clock
        composeRule.waitUntil(15_000) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); gen.status == "done" && !shown(StringsEn.generating) }
        val bytes = backend.media.getValue(gen.images.single()).value
        return gen.prompt to BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /** Drags across the mask canvas (the square above the Replace row) at height [y] (0..1). */
    private fun stroke(y: Float) {
        // The canvas is a square with 16 dp side margins whose bottom sits 16 dp above the Replace
        // row. At density 1 with a 400 px root, width = 368 and left = 16. For y = 0.5 the swipe
        // runs at top + 184, from x 52.8 to 347.2.
        val below = composeRule.onNodeWithText(StringsEn.replace).fetchSemanticsNode().boundsInRoot
        val density = composeRule.activity.resources.displayMetrics.density
        val left = 16 * density
        val width = composeRule.onRoot().fetchSemanticsNode().boundsInRoot.width - 2 * left
        val top = below.top - 16 * density - width
        composeRule.onRoot().performTouchInput {
            swipe(Offset(left + width * 0.1f, top + width * y), Offset(left + width * 0.9f, top + width * y), 300)
        }
    }

    @Test
    fun hubWarnsWhileServerToolsAreOffAndOpensATool() {
        signIn("hub@example.com")
        composeRule.setScreen(EditorHubScreen)
        // The features are not loaded yet: the editor counts as off.
        waitFor(StringsEn.editorServerToolsUnavailable)
        // Loading AppStatus fetches the feature flags; until then the hub treats the server tools
        // as off.
        KoinPlatform.getKoin().get<AppStatus>().load()
        composeRule.waitUntil(10_000) { !shown(StringsEn.editorServerToolsUnavailable) }
        listOf(StringsEn.toolLocalRmbg, StringsEn.toolRmbg, StringsEn.toolBrush, StringsEn.toolSam, StringsEn.toolRemoveObj,
            StringsEn.toolExpand, StringsEn.toolUpscale, StringsEn.toolEditText).forEach { assertTrue(it, shown(it)) }
        click(StringsEn.toolUpscale)
        waitFor(StringsEn.algorithm)
        // Index 0 takes the first node with the back description, which leaves the tool and
        // returns to the hub.
        composeRule.onAllNodesWithContentDescription(StringsEn.back)[0].performClick()
        waitFor(StringsEn.toolEditText)
    }

    @Test
    fun upscaleSendsTheChosenScaleAndOpensTheResult() {
        openWithImage("upscale@example.com", StringsEn.toolUpscale)
        click("×4")
        click("UltraSharp")
        click(StringsEn.apply)
        val (_, out) = result("upscale@example.com")
        // ×4 on the 64×64 input gives 256×256.
        assertEquals(256 to 256, out.width to out.height)
        // The balance must be 96 after the upscale.
        assertEquals(96, backend.balance("upscale@example.com"))
    }

    @Test
    fun editByTextNeedsAnImageAndAPromptAndTakesACameraShot() {
        signIn("kontext@example.com")
        composeRule.setScreen(EditorHubScreen)
        click(StringsEn.toolEditText)
        // a dismissed picker leaves nothing picked
        click(StringsEn.pickFromGallery)
        // A null answer stands for a dismissed picker, so no image is set and Apply stays
        // disabled.
        answerImagePicker(composeRule.activity, null)
        composeRule.onNodeWithText(StringsEn.apply).assertIsNotEnabled()
        click(StringsEn.takePhoto)
        answerImagePicker(composeRule.activity, png())
        waitFor(StringsEn.replace)
        // An image alone is not enough; Apply needs the prompt too.
        composeRule.onNodeWithText(StringsEn.apply).assertIsNotEnabled()
        composeRule.onNodeWithText(StringsEn.whatToChange).performTextInput("make it blue")
        composeRule.onNodeWithText(StringsEn.apply).assertIsEnabled()
        click(StringsEn.apply)
        assertEquals("make it blue", result("kontext@example.com").first)
    }

    @Test
    fun removesTheBackgroundOnTheDeviceSaysWhenNoObjectIsFoundAndSavesTheCutOut() {
        // The plain grey picture has no subject, so the on-device cut-out reports that no object
        // was found and Save stays off.
        openWithImage("local@example.com", StringsEn.toolLocalRmbg, png(subject = false))
        waitFor(StringsEn.noObjectFound)
        composeRule.onNodeWithText(StringsEn.saveToGallery).assertIsNotEnabled()
        click(StringsEn.replace)
        answerImagePicker(composeRule.activity, png())
        waitEnabled(StringsEn.saveToGallery)
        click(StringsEn.saveToGallery)
        waitFor(StringsEn.savedToGallery)
        // the gallery (Robolectric's MediaStore) holds the PNG cut-out
        val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val resolver = composeRule.activity.contentResolver
        // The last row is taken as the newest insert; its MIME type must be image/png.
        val id = resolver.query(images, arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE), null, null, null)!!.use {
            assertTrue(it.moveToLast())
            assertEquals("image/png", it.getString(1))
            it.getLong(0)
        }
        val cut = resolver.openInputStream(ContentUris.withAppendedId(images, id))!!.use { BitmapFactory.decodeStream(it) }
        // In the saved cut-out the grey corner is transparent and the red centre is kept.
        assertEquals(0, Color.alpha(cut.getPixel(4, 4)))
        assertEquals(Color.RED, cut.getPixel(32, 32))
    }

    @Test
    fun brushStrokesOfTheChosenSizeMakeTheCutOutWhileUndoAndClearDropThem() {
        openWithImage("brush@example.com", StringsEn.toolBrush)
        // Fractions of the canvas height map to image rows: 0.8 is about row 51, 0.5 is row 32 and
        // 0.15 is about row 10. The assertions below probe exactly those rows.
        stroke(0.8f)
        click(StringsEn.clear)
        composeRule.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(120f) }
        stroke(0.5f)
        stroke(0.15f)
        click(StringsEn.undoStroke)
        click(StringsEn.apply)
        val (_, out) = result("brush@example.com")
        assertEquals(Color.RED, out.getPixel(32, 32)) // on the stroke
        assertEquals(Color.RED, out.getPixel(32, 40)) // within the 120 px brush
        assertEquals(0, Color.alpha(out.getPixel(32, 56))) // outside it
        assertEquals(0, Color.alpha(out.getPixel(32, 10))) // the undone stroke
        assertEquals(0, Color.alpha(out.getPixel(32, 51))) // the cleared stroke
    }

    @Test
    fun autoSelectBuildsTheMaskForRemovingAnObjectOrSaysWhenNothingIsFound() {
        openWithImage("inpaint@example.com", StringsEn.toolRemoveObj, png(subject = false))
        click(StringsEn.autoSelect)
        // Auto-select finds nothing on the plain grey picture, so there is no mask and Clear stays
        // disabled.
        waitFor(StringsEn.maskSelectFailed)
        composeRule.onNodeWithText(StringsEn.clear).assertIsNotEnabled()
        click(StringsEn.replace)
        answerImagePicker(composeRule.activity, png())
        composeRule.waitUntil(10_000) { !shown(StringsEn.maskSelectFailed) }
        click(StringsEn.autoSelect)
        waitEnabled(StringsEn.clear)
        composeRule.onNodeWithText(StringsEn.descOptional).performTextInput("grass")
        click(StringsEn.apply)
        val (prompt, out) = result("inpaint@example.com")
        assertEquals("grass", prompt)
        // the red subject is painted over with the colour around it
        val centre = out.getPixel(32, 32)
        // Pure red gives red − green = 255 and grey gives 0, so a gap under 60 shows the red
        // subject was painted over.
        assertTrue(Color.red(centre) - Color.green(centre) < 60)
    }

    @Test
    fun outpaintExpandsByTheMarginSteppers() {
        openWithImage("outpaint@example.com", StringsEn.toolExpand)
        val more = composeRule.onAllNodesWithContentDescription(StringsEn.more)
        // Each tap adds one margin step: top once and left twice give 64 + 128 wide by 64 + 64
        // high, so one step is 64 px.
        more[0].performScrollTo().performClick() // top
        more[2].performScrollTo().performClick() // left
        more[2].performScrollTo().performClick()
        click(StringsEn.apply)
        val (_, out) = result("outpaint@example.com")
        assertEquals(64 + 128 to 64 + 64, out.width to out.height)
        // Pixel (2, 2) lies in the new top-left margin, which must come out in the background
        // grey.
        assertEquals(Color.LTGRAY, out.getPixel(2, 2))
    }
}
