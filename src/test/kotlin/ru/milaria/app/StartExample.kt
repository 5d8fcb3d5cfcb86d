/*
 * Opens MainActivity through the Android Compose rule and polls until its semantics tree holds any
 * text. It then prints every text in tree order. Next it draws the activity's decor view into a
 * bitmap and writes it as PNG. The test passes only when that file is not empty.
 */
package ru.milaria.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: MilaRiaApp and MainActivity under Robolectric, pointed at the backend stand-in; waits
 * for the first screen, prints its texts and saves a screenshot to target/start/first-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        println("backend stand-in: ${TestApp.backend.baseUrl}")
        compose.await { texts(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode()).isNotEmpty() }
        val texts = texts(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        println("first screen:\n" + texts.joinToString("\n") { "  $it" })

        val root = compose.activity.window.decorView
        // createBitmap throws on a zero width or height, so the view must already be laid out. The
        // NATIVE graphics mode on the class lets draw put real pixels into the bitmap.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/start/first-screen.png").absoluteFile.apply { parentFile.mkdirs() }
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $out")
        assertTrue(out.length() > 0)
    }

    /**
     * Pre-order walk: a node's own Text values come before its children's, so "A" above a child
     * "B" gives [A, B].
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }
}
