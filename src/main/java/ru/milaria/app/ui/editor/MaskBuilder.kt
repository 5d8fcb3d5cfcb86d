/*
 * Builds the bitmaps that editing tools exchange: brush masks from normalized strokes, padded
 * canvases with matching masks for outpainting, and alpha cut-outs. Each function allocates a new
 * ImageBitmap and draws onto it through a Compose Canvas. In the masks, white marks areas to
 * change and black marks areas to keep. buildOutpaintImage and buildOutpaintMask derive the same
 * output size from ExpandInsets, so the two line up pixel for pixel.
 */
package ru.milaria.app.ui.editor

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import kotlin.ranges.coerceAtLeast

/**
 * Маска кисти `белое = заменить`: чёрный фон, поверх [baseMask] (если есть),
 * затем штрихи [strokes] белым. Координаты точек и радиус нормированы к размеру.
 */
fun buildBrushMask(width: Int, height: Int, strokes: List<MaskStroke>, baseMask: ImageBitmap? = null): ImageBitmap {
    val out = ImageBitmap(width, height)
    val canvas = Canvas(out)
    val w = width.toFloat()
    val h = height.toFloat()
    // The black fill makes every unpainted pixel mean keep; without it the new bitmap would stay
    // transparent.
    canvas.drawRect(0f, 0f, w, h, Paint().apply { color = Color.Black })
    // The base mask is drawn unscaled at the origin, so it lines up only when its size matches.
    if (baseMask != null) canvas.drawImage(baseMask, Offset.Zero, Paint())
    for (stroke in strokes) {
        if (stroke.points.isEmpty()) continue
        // The radius is scaled by width alone, so 0.02 on a 1000 px wide image gives 20 px on both
        // axes, and it never drops below 1 px.
        val r = (stroke.radius * w).coerceAtLeast(1f)
        if (stroke.points.size == 1) {
            val point = stroke.points[0]
            // Antialiasing is off to keep the mask strictly two-tone, with no grey edge pixels.
            canvas.drawCircle(Offset(point.x * w, point.y * h), r, Paint().apply {
                color = Color.White
                isAntiAlias = false
            })
            continue
        }
        val path = Path()
        stroke.points.forEachIndexed { i, point ->
            val x = point.x * w
            val y = point.y * h
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        canvas.drawPath(path, Paint().apply {
            color = Color.White
            isAntiAlias = false
            style = PaintingStyle.Stroke
            // The stroke width is the diameter, so a dragged line is as thick as a single-point
            // dot with the same radius.
            strokeWidth = r * 2f
            strokeCap = StrokeCap.Round
            strokeJoin = StrokeJoin.Round
        })
    }
    return out
}

/** Холст расширения: [src] со смещением на [insets], новые поля остаются прозрачными. */
fun buildOutpaintImage(src: ImageBitmap, insets: ExpandInsets): ImageBitmap {
    // A 100×80 source with insets of 10 left, 20 right, 5 top and 0 bottom gives a 130×85 canvas.
    val outWidth = src.width + insets.left + insets.right
    val outHeight = src.height + insets.top + insets.bottom
    val out = ImageBitmap(outWidth, outHeight)
    Canvas(out).drawImage(src, Offset(insets.left.toFloat(), insets.top.toFloat()), Paint())
    return out
}

/** Маска редактирования для [buildOutpaintImage]: белое = дорисовать (все новые поля). */
fun buildOutpaintMask(src: ImageBitmap, insets: ExpandInsets): ImageBitmap {
    val outWidth = src.width + insets.left + insets.right
    val outHeight = src.height + insets.top + insets.bottom
    val out = ImageBitmap(outWidth, outHeight)
    val canvas = Canvas(out)
    canvas.drawRect(0f, 0f, outWidth.toFloat(), outHeight.toFloat(), Paint().apply { color = Color.White })
    // The black rectangle covers the source at the same offset buildOutpaintImage uses, which
    // leaves only the added margins white.
    canvas.drawRect(
        insets.left.toFloat(), insets.top.toFloat(),
        (insets.left + src.width).toFloat(), (insets.top + src.height).toFloat(),
        Paint().apply { color = Color.Black }
    )
    return out
}

/**
 * «Вырезка с прозрачностью»: накладывает альфу [alphaMask] на [src] в режиме
 * `DstIn` — где маска прозрачна, пиксель [src] тоже становится прозрачным.
 */
fun cutoutWithMask(src: ImageBitmap, alphaMask: ImageBitmap): ImageBitmap {
    val out = ImageBitmap(src.width, src.height)
    val canvas = Canvas(out)
    canvas.drawImage(src, Offset.Zero, Paint())
    // DstIn keeps the source pixels scaled by the mask's alpha and ignores the mask's colour, so a
    // mask pixel at half alpha leaves that pixel half transparent.
    canvas.drawImage(alphaMask, Offset.Zero, Paint().apply { blendMode = BlendMode.DstIn })
    return out
}
