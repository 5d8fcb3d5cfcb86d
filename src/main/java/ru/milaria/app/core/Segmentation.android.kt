package ru.milaria.app.core

import android.graphics.Bitmap
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.segmentation.subject.SubjectSegmentation
import com.google.mlkit.vision.segmentation.subject.SubjectSegmenterOptions
import java.nio.Buffer
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** Пиксель с confidence не ниже этого порога считается передним планом. */
private const val CONFIDENCE_THRESHOLD = 0.5f

/**
 * Android-реализация через ML Kit **Subject Segmentation** — определяет
 * «главный объект» на фото и возвращает маску (непрозрачный белый внутри
 * силуэта, прозрачный снаружи).
 *
 * ML Kit отдаёт per-pixel confidence (0..1), его пороговим: пиксель
 * переднего плана становится белым, пиксель фона — прозрачным.
 *
 * Если силуэт не найден (confidence ниже порога везде) — возвращает null.
 */
suspend fun segmentSubjectMask(image: ImageBitmap): ImageBitmap? {
    val source = image.asAndroidBitmap()
    val options = SubjectSegmenterOptions.Builder()
        .enableForegroundConfidenceMask()
        .build()
    // A new client is made on each call and closed on every outcome.
    val segmenter = SubjectSegmentation.getClient(options)

    return suspendCancellableCoroutine { cont ->
        segmenter.process(InputImage.fromBitmap(source, 0))
            .addOnSuccessListener { result ->
                val confidence = result.foregroundConfidenceMask
                // With no confidence mask there is no silhouette, and the result is null.
                if (confidence == null) {
                    segmenter.close()
                    cont.resume(null)
                    return@addOnSuccessListener
                }
                val w = source.width
                val h = source.height
                // One ARGB int per source pixel. The buffer is read as w*h floats in row order.
                val pixels = IntArray(w * h)
                (confidence as Buffer).rewind()
                var hasForeground = false
                for (i in pixels.indices) {
                    val c = confidence.get()
                    // The threshold is inclusive: a confidence of exactly 0.5 counts as
                    // foreground.
                    pixels[i] = if (c >= CONFIDENCE_THRESHOLD) {
                        hasForeground = true
                        0xFFFFFFFF.toInt() // белый, непрозрачный
                    } else {
                        0x00000000 // прозрачный
                    }
                }
                segmenter.close()
                // An all-background mask gives null, the same as a missing mask.
                if (!hasForeground) {
                    cont.resume(null)
                } else {
                    val maskBitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
                    cont.resume(maskBitmap.asImageBitmap())
                }
            }
            .addOnFailureListener {
                segmenter.close()
                cont.resume(null)
            }
            .addOnCanceledListener {
                segmenter.close()
                cont.resume(null)
            }
        // Closes the client if the coroutine is cancelled. runCatching absorbs errors if a
        // listener has already closed it.
        cont.invokeOnCancellation { runCatching { segmenter.close() } }
    }
}
