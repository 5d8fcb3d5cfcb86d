/* Part of the backend stand-in (see BackendStub.kt): renders and edits the images it serves. */
package ru.milaria.backend

import java.awt.AlphaComposite
import java.awt.BasicStroke
import java.awt.Color
import java.awt.GradientPaint
import java.awt.Polygon
import java.awt.RadialGradientPaint
import java.awt.RenderingHints
import java.awt.geom.Ellipse2D
import java.awt.geom.RoundRectangle2D
import java.awt.image.BufferedImage
import java.awt.image.ConvolveOp
import java.awt.image.Kernel
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.random.Random

/**
 * Plain, deterministic pictures and edits computed with java.awt (headless): generation renders
 * a gradient with shapes derived from the prompt and params; edits transform the uploaded pixels.
 */
internal object Imaging {
    private const val MAX_SIDE = 4096

    fun hash64(text: String): Long = mix(text.fold(1125899906842597L) { h, c -> 31 * h + c.code })

    /** splitmix64 finaliser, so that nearby seeds give unrelated pictures. */
    private fun mix(v: Long): Long {
        var z = v + -0x61c8864680b583ebL
        z = (z xor (z ushr 30)) * -0x40a7b892e31b1a47L
        z = (z xor (z ushr 27)) * -0x6b2fb644ecceee15L
        return z xor (z ushr 31)
    }

    fun decode(bytes: ByteArray?): BufferedImage? =
        bytes?.let { runCatching { ImageIO.read(ByteArrayInputStream(it)) }.getOrNull() }?.let(::argb)

    fun png(img: BufferedImage): ByteArray = ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()

    /** Content type from the leading bytes, not from what the client claimed. */
    fun sniff(b: ByteArray): String = when {
        b.size > 8 && b[0] == 0x89.toByte() && b[1] == 'P'.code.toByte() && b[2] == 'N'.code.toByte() -> "image/png"
        b.size > 3 && b[0] == 0xFF.toByte() && b[1] == 0xD8.toByte() -> "image/jpeg"
        b.size > 4 && String(b, 0, 4, Charsets.ISO_8859_1) == "GIF8" -> "image/gif"
        b.size > 12 && String(b, 8, 4, Charsets.ISO_8859_1) == "WEBP" -> "image/webp"
        b.size > 12 && String(b, 4, 4, Charsets.ISO_8859_1) == "ftyp" -> "image/heic"
        else -> "application/octet-stream"
    }

    /** Width and height from `aspect` ("16:9") or explicit `width`/`height`, long side 640 (512 for square). */
    fun sizeFor(aspect: String?, width: Int?, height: Int?): Pair<Int, Int> {
        val (rw, rh) = if (width != null && height != null && width > 0 && height > 0) width to height else {
            val p = aspect?.split(':', 'x')?.mapNotNull { it.trim().toIntOrNull() }?.takeIf { it.size == 2 && it.all { v -> v > 0 } }
            p?.let { it[0] to it[1] } ?: (1 to 1)
        }
        if (rw == rh) return 512 to 512
        val long = 640.0
        val short = (long * min(rw, rh) / max(rw, rh) / 8).roundToInt().coerceAtLeast(8) * 8
        return if (rw > rh) long.toInt() to short else short to long.toInt()
    }

    /** A picture derived from the prompt and [seed]: gradient, one shape per prompt word, optional reference blend and style filter. */
    fun render(prompt: String, seed: Long, w: Int, h: Int, filter: String?, refs: List<BufferedImage>): BufferedImage {
        val rnd = Random(mix(seed))
        val hue = rnd.nextFloat()
        val img = BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB)
        val g = img.createGraphics()
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
        g.paint = GradientPaint(0f, 0f, hsb(hue, 0.6f + rnd.nextFloat() * 0.3f, 0.85f),
            w.toFloat(), h.toFloat(), hsb(hue + 0.35f + rnd.nextFloat() * 0.3f, 0.7f, 0.35f + rnd.nextFloat() * 0.3f))
        g.fillRect(0, 0, w, h)
        refs.firstOrNull()?.let { ref ->
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR)
            g.composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.45f)
            val s = max(w.toDouble() / ref.width, h.toDouble() / ref.height)
            val rw = (ref.width * s).toInt(); val rh = (ref.height * s).toInt()
            g.drawImage(ref, (w - rw) / 2, (h - rh) / 2, rw, rh, null)
            g.composite = AlphaComposite.SrcOver
        }
        // A soft "light" whose place depends on the seed.
        val lx = w * (0.2f + rnd.nextFloat() * 0.6f); val ly = h * (0.15f + rnd.nextFloat() * 0.4f)
        g.paint = RadialGradientPaint(lx, ly, max(w, h) * 0.45f, floatArrayOf(0f, 1f),
            arrayOf(Color(255, 255, 230, 150), Color(255, 255, 230, 0)))
        g.fillRect(0, 0, w, h)
        val words = prompt.lowercase().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotBlank() }.take(14).ifEmpty { listOf("") }
        for (word in words) {
            val r = Random(mix(hash64(word) xor seed))
            g.color = hsb(hue + r.nextFloat() * 0.5f, 0.5f + r.nextFloat() * 0.5f, 0.55f + r.nextFloat() * 0.45f, 150 + r.nextInt(90))
            val size = (min(w, h) * (0.08f + r.nextFloat() * 0.3f)).toDouble()
            val x = r.nextDouble() * (w - size); val y = r.nextDouble() * (h - size)
            when (r.nextInt(4)) {
                0 -> g.fill(Ellipse2D.Double(x, y, size, size))
                1 -> g.fill(RoundRectangle2D.Double(x, y, size * 1.3, size * 0.8, size / 4, size / 4))
                2 -> g.fill(Polygon(intArrayOf(x.toInt(), (x + size).toInt(), (x + size / 2).toInt()),
                    intArrayOf((y + size).toInt(), (y + size).toInt(), y.toInt()), 3))
                else -> { g.stroke = BasicStroke((size / 8).toFloat()); g.draw(Ellipse2D.Double(x, y, size, size)) }
            }
        }
        g.dispose()
        return applyFilter(img, filter)
    }

    /** Style looks: noir, sepia, pixel, poster, pastel, neon (anything else leaves the image as is). */
    fun applyFilter(img: BufferedImage, filter: String?): BufferedImage = when (filter) {
        "pixel" -> {
            val cell = max(4, min(img.width, img.height) / 48)
            val small = scale(img, max(1, img.width / cell), max(1, img.height / cell), smooth = false)
            scale(small, img.width, img.height, smooth = false)
        }
        null, "", "none" -> img
        else -> mapPixels(img) { a, r, g, b ->
            val l = (0.299 * r + 0.587 * g + 0.114 * b).toInt()
            when (filter) {
                "noir" -> rgba(l, l, l, a)
                "sepia" -> rgba(l + 40, l + 20, l - 10, a)
                "poster" -> rgba(r / 64 * 85, g / 64 * 85, b / 64 * 85, a)
                "pastel" -> rgba((r + 255 * 2) / 3, (g + 255 * 2) / 3, (b + 255 * 2) / 3, a)
                "neon" -> { val hsb = Color.RGBtoHSB(r, g, b, null); (hsb(hsb[0], 1f, if (hsb[2] > 0.5f) 1f else 0.15f).rgb and 0xffffff) or (a shl 24) }
                else -> rgba(r, g, b, a)
            }
        }
    }

    fun thumb(img: BufferedImage, maxSide: Int = 256): BufferedImage {
        val s = min(1.0, maxSide.toDouble() / max(img.width, img.height))
        return scale(img, max(1, (img.width * s).roundToInt()), max(1, (img.height * s).roundToInt()), smooth = true)
    }

    /** Bicubic resize ×[factor] (capped at [MAX_SIDE]); "ultrasharp" adds a sharpening pass. */
    fun upscale(img: BufferedImage, factor: Int, upscaler: String?): BufferedImage {
        val f = min(factor.toDouble(), MAX_SIDE.toDouble() / max(img.width, img.height)).coerceAtLeast(1.0)
        val out = scale(img, (img.width * f).roundToInt(), (img.height * f).roundToInt(), smooth = true)
        if (upscaler != "ultrasharp") return out
        val k = 0.25f
        val kernel = Kernel(3, 3, floatArrayOf(0f, -k, 0f, -k, 1 + 4 * k, -k, 0f, -k, 0f))
        return ConvolveOp(kernel, ConvolveOp.EDGE_NO_OP, null).filter(out, BufferedImage(out.width, out.height, BufferedImage.TYPE_INT_ARGB))
    }

    /** Keeps what the mask marks (white, opaque) and makes the rest transparent. */
    fun cutout(img: BufferedImage, mask: BufferedImage): BufferedImage {
        val m = maskValues(mask, img.width, img.height)
        val out = argb(img, copy = true)
        for (y in 0 until img.height) for (x in 0 until img.width) {
            val p = out.getRGB(x, y)
            val a = ((p ushr 24) * m[y * img.width + x]).roundToInt()
            out.setRGB(x, y, (p and 0xffffff) or (a shl 24))
        }
        return out
    }

    /** Fills the masked area with the average colour of the unmasked pixels around it (tinted by the prompt). */
    fun inpaint(img: BufferedImage, mask: BufferedImage, prompt: String?): BufferedImage {
        val w = img.width; val h = img.height
        val m = maskValues(mask, w, h)
        var x0 = w; var y0 = h; var x1 = -1; var y1 = -1
        for (y in 0 until h) for (x in 0 until w) if (m[y * w + x] > 0.5f) { x0 = min(x0, x); y0 = min(y0, y); x1 = max(x1, x); y1 = max(y1, y) }
        if (x1 < 0) return argb(img, copy = true)
        val pad = 24
        var fill = averageColor(img, m, max(0, x0 - pad), max(0, y0 - pad), min(w - 1, x1 + pad), min(h - 1, y1 + pad))
            ?: averageColor(img, m, 0, 0, w - 1, h - 1) ?: Color.GRAY
        if (!prompt.isNullOrBlank()) fill = blend(fill, hsb((hash64(prompt) and 0xffff) / 65535f, 0.6f, 0.8f), 0.25f)
        val out = argb(img, copy = true)
        for (y in 0 until h) for (x in 0 until w) {
            val t = m[y * w + x]
            if (t > 0f) out.setRGB(x, y, blend(Color(out.getRGB(x, y), true), fill, t).rgb)
        }
        return out
    }

    /** Fills the masked (new) margins by replicating the nearest edge of the unmasked photo area. */
    fun outpaint(img: BufferedImage, mask: BufferedImage, prompt: String?): BufferedImage {
        val w = img.width; val h = img.height
        val m = maskValues(mask, w, h)
        var x0 = w; var y0 = h; var x1 = -1; var y1 = -1
        for (y in 0 until h) for (x in 0 until w) if (m[y * w + x] <= 0.5f) { x0 = min(x0, x); y0 = min(y0, y); x1 = max(x1, x); y1 = max(y1, y) }
        if (x1 < 0) throw IllegalArgumentException("The mask leaves no part of the image to extend")
        val tint = prompt?.takeIf { it.isNotBlank() }?.let { hsb((hash64(it) and 0xffff) / 65535f, 0.5f, 0.8f) }
        val out = argb(img, copy = true)
        for (y in 0 until h) for (x in 0 until w) {
            val t = m[y * w + x]
            if (t <= 0f) continue
            val src = Color(img.getRGB(x.coerceIn(x0, x1), y.coerceIn(y0, y1)), true)
            val filled = Color(src.red, src.green, src.blue, 255).let { if (tint != null) blend(it, tint, 0.15f) else it }
            out.setRGB(x, y, blend(Color(img.getRGB(x, y), true), filled, t).rgb)
        }
        return out
    }

    /** Background removal stand-in: flood-fills from the border through pixels close to the border's dominant colour. */
    fun rmbg(img: BufferedImage): BufferedImage {
        val w = img.width; val h = img.height
        val border = buildList { for (x in 0 until w) { add(x to 0); add(x to h - 1) }; for (y in 0 until h) { add(0 to y); add(w - 1 to y) } }
        val buckets = border.groupBy { (x, y) -> img.getRGB(x, y).let { ((it shr 20 and 0xf) shl 8) or ((it shr 12 and 0xf) shl 4) or (it shr 4 and 0xf) } }
        val dominant = buckets.maxBy { it.value.size }.value
        val bg = dominant.map { (x, y) -> Color(img.getRGB(x, y)) }.let { cs ->
            Color(cs.sumOf { it.red } / cs.size, cs.sumOf { it.green } / cs.size, cs.sumOf { it.blue } / cs.size)
        }
        fun near(p: Int, limit: Int): Boolean {
            val c = Color(p, true)
            return abs(c.red - bg.red) + abs(c.green - bg.green) + abs(c.blue - bg.blue) < limit || c.alpha < 16
        }
        val removed = BooleanArray(w * h)
        val queue = IntArray(w * h)
        var head = 0; var tail = 0
        for ((x, y) in border) if (!removed[y * w + x] && near(img.getRGB(x, y), 90)) { removed[y * w + x] = true; queue[tail++] = y * w + x }
        while (head < tail) {
            val i = queue[head++]; val x = i % w; val y = i / w
            for ((nx, ny) in arrayOf(x - 1 to y, x + 1 to y, x to y - 1, x to y + 1)) {
                if (nx !in 0 until w || ny !in 0 until h) continue
                val j = ny * w + nx
                if (!removed[j] && near(img.getRGB(nx, ny), 90)) { removed[j] = true; queue[tail++] = j }
            }
        }
        val out = argb(img, copy = true)
        for (i in 0 until w * h) if (removed[i]) out.setRGB(i % w, i / w, out.getRGB(i % w, i / w) and 0xffffff)
        return out
    }

    /** Text edit stand-in: a hue shift and saturation change derived from the prompt. */
    fun kontext(img: BufferedImage, prompt: String): BufferedImage {
        val hsh = hash64(prompt.trim().lowercase())
        val shift = (hsh and 0xffff) / 65535f
        val sat = 0.7f + ((hsh shr 16) and 0xff) / 255f * 0.6f
        return mapPixels(img) { a, r, g, b ->
            val c = Color.RGBtoHSB(r, g, b, null)
            (Color.HSBtoRGB(c[0] + shift, (c[1] * sat).coerceIn(0f, 1f), c[2]) and 0xffffff) or (a shl 24)
        }
    }

    // ---- helpers ----

    private fun argb(img: BufferedImage, copy: Boolean = false): BufferedImage {
        if (img.type == BufferedImage.TYPE_INT_ARGB && !copy) return img
        return BufferedImage(img.width, img.height, BufferedImage.TYPE_INT_ARGB).also { it.createGraphics().apply { drawImage(img, 0, 0, null); dispose() } }
    }

    private fun scale(img: BufferedImage, w: Int, h: Int, smooth: Boolean): BufferedImage {
        val out = BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB)
        val g = out.createGraphics()
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
            if (smooth) RenderingHints.VALUE_INTERPOLATION_BICUBIC else RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR)
        g.drawImage(img, 0, 0, w, h, null)
        g.dispose()
        return out
    }

    /** Mask strength 0..1 per pixel (luminance × alpha), scaled to the image size when it differs. */
    private fun maskValues(mask: BufferedImage, w: Int, h: Int): FloatArray {
        val m = if (mask.width == w && mask.height == h) mask else scale(mask, w, h, smooth = true)
        return FloatArray(w * h) { i ->
            val p = m.getRGB(i % w, i / w)
            val lum = (0.299 * (p shr 16 and 0xff) + 0.587 * (p shr 8 and 0xff) + 0.114 * (p and 0xff)) / 255.0
            (lum * (p ushr 24) / 255.0).toFloat()
        }
    }

    private fun averageColor(img: BufferedImage, m: FloatArray, x0: Int, y0: Int, x1: Int, y1: Int): Color? {
        var r = 0L; var g = 0L; var b = 0L; var n = 0L
        for (y in y0..y1) for (x in x0..x1) {
            if (m[y * img.width + x] > 0.5f) continue
            val p = img.getRGB(x, y)
            if (p ushr 24 < 16) continue
            r += p shr 16 and 0xff; g += p shr 8 and 0xff; b += p and 0xff; n++
        }
        return if (n == 0L) null else Color((r / n).toInt(), (g / n).toInt(), (b / n).toInt())
    }

    private inline fun mapPixels(img: BufferedImage, f: (a: Int, r: Int, g: Int, b: Int) -> Int): BufferedImage {
        val out = BufferedImage(img.width, img.height, BufferedImage.TYPE_INT_ARGB)
        for (y in 0 until img.height) for (x in 0 until img.width) {
            val p = img.getRGB(x, y)
            out.setRGB(x, y, f(p ushr 24, p shr 16 and 0xff, p shr 8 and 0xff, p and 0xff))
        }
        return out
    }

    private fun rgba(r: Int, g: Int, b: Int, a: Int) =
        (a shl 24) or (r.coerceIn(0, 255) shl 16) or (g.coerceIn(0, 255) shl 8) or b.coerceIn(0, 255)

    private fun blend(a: Color, b: Color, t: Float) = Color(
        (a.red + (b.red - a.red) * t).roundToInt(), (a.green + (b.green - a.green) * t).roundToInt(),
        (a.blue + (b.blue - a.blue) * t).roundToInt(), (a.alpha + (b.alpha - a.alpha) * t).roundToInt())

    private fun hsb(h: Float, s: Float, b: Float, alpha: Int = 255): Color =
        Color((Color.HSBtoRGB(h, s.coerceIn(0f, 1f), b.coerceIn(0f, 1f)) and 0xffffff) or (alpha shl 24), true)
}
