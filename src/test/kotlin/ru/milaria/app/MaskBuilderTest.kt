/*
 * Pixel-level tests of the editor's mask and outpaint helpers, run under Robolectric's native
 * graphics mode so drawing on an `ImageBitmap` produces real pixels to read back. Each test paints
 * inputs with `filled`, runs one helper and samples single pixels of the result through
 * `toPixelMap`.
 */
package ru.milaria.app

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.toPixelMap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import ru.milaria.app.ui.editor.ExpandInsets
import ru.milaria.app.ui.editor.MaskStroke
import ru.milaria.app.ui.editor.buildBrushMask
import ru.milaria.app.ui.editor.buildOutpaintImage
import ru.milaria.app.ui.editor.buildOutpaintMask
import ru.milaria.app.ui.editor.cutoutWithMask

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MaskBuilderTest {
    /**
     * Returns a `w`×`h` bitmap with only the rectangle from (`l`, `t`) to (`r`, `b`) painted in
     * `color`. The defaults cover the whole bitmap, and `r = 8` paints just the left 8 columns.
     */
    private fun filled(w: Int, h: Int, color: Color, l: Int = 0, t: Int = 0, r: Int = w, b: Int = h) =
        ImageBitmap(w, h).also { Canvas(it).drawRect(l.toFloat(), t.toFloat(), r.toFloat(), b.toFloat(), Paint().apply { this.color = color }) }

    @Test
    fun brushStrokesInNormalisedCoordinatesPaintWhiteOverTheBaseMask() {
        // The base mask is white only in columns 0–7, so `mask[2, 30]` is inside it.
        val base = filled(80, 40, Color.White, r = 8)
        // Coordinates are fractions of the image: (0.25, 0.5) on 80×40 is pixel (20, 20). A radius
        // of 0.05 matches the 4 px noted below, which is 0.05 × 80.
        val dot = MaskStroke(listOf(Offset(0.25f, 0.5f)), radius = 0.05f)
        // Runs from (40, 20) to (72, 20) with a radius of 0.025 × 80 = 2 px. Pixel (60, 21) lies 1
        // px off the centre line, (60, 30) lies 10 px off, and (76, 20) lies 4 px past the end,
        // beyond the 2 px cap.
        val line = MaskStroke(listOf(Offset(0.5f, 0.5f), Offset(0.9f, 0.5f)), radius = 0.025f)
        val mask = buildBrushMask(80, 40, listOf(dot, line), base).toPixelMap()
        assertEquals(Color.White, mask[2, 30]) // base mask
        assertEquals(Color.White, mask[20, 20]) // dot at (0.25, 0.5), radius 4 px
        // Six pixels below the dot's centre is outside its 4 px radius, so unpainted mask pixels
        // read black.
        assertEquals(Color.Black, mask[20, 26])
        assertEquals(Color.White, mask[60, 21]) // along the line
        assertEquals(Color.Black, mask[60, 30])
        assertEquals(Color.Black, mask[76, 20]) // past its end and round cap
    }

    @Test
    fun outpaintPadsTheCanvasAndMasksOnlyTheNewMargins() {
        val src = filled(10, 8, Color.Red)
        // Right and bottom are left at their defaults; the 14×10 result shows they add nothing
        // here.
        val insets = ExpandInsets(left = 4, top = 2)
        val image = buildOutpaintImage(src, insets).toPixelMap()
        val mask = buildOutpaintMask(src, insets).toPixelMap()
        assertEquals(14 to 10, image.width to image.height)
        assertEquals(14 to 10, mask.width to mask.height)
        // The new margin of the image is transparent, and the source starts at (4, 2), offset by
        // the left and top insets.
        assertEquals(Color.Transparent, image[1, 1])
        assertEquals(Color.Red, image[4, 2])
        // In the mask, margin pixels are white (to be generated) and source pixels are black
        // (kept).
        assertEquals(Color.White, mask[3, 9])
        assertEquals(Color.Black, mask[4, 2])
    }

    @Test
    fun cutoutKeepsOnlyWhatTheMaskCovers() {
        // The mask is white only in columns 0–4, so column 2 keeps the blue and column 8 becomes
        // fully transparent.
        val out = cutoutWithMask(filled(10, 10, Color.Blue), filled(10, 10, Color.White, r = 5)).toPixelMap()
        assertEquals(Color.Blue, out[2, 5])
        assertEquals(0f, out[8, 5].alpha)
    }
}
