// Stand-in for ML Kit Subject Segmentation (ML Kit is not served): only the members that
// core/Segmentation.android.kt calls. The foreground confidence is a simple real estimate: the
// background colour is the mean of the border pixels, and a pixel's confidence grows with its
// colour distance from it. Results come through Google's Task, as from the real library.
package com.google.mlkit.vision.segmentation.subject

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import java.io.Closeable
import java.nio.FloatBuffer
import kotlin.math.sqrt

class SubjectSegmenterOptions private constructor(val foregroundConfidenceMask: Boolean) {
    class Builder {
        private var confidence = false
        fun enableForegroundConfidenceMask(): Builder = apply { confidence = true }
        fun build(): SubjectSegmenterOptions = SubjectSegmenterOptions(confidence)
    }
}

class SubjectSegmentationResult(val foregroundConfidenceMask: FloatBuffer?)

object SubjectSegmentation {
    @JvmStatic
    fun getClient(options: SubjectSegmenterOptions): SubjectSegmenter = SubjectSegmenter(options)
}

class SubjectSegmenter internal constructor(private val options: SubjectSegmenterOptions) : Closeable {
    private var closed = false

    fun process(image: InputImage): Task<SubjectSegmentationResult> {
        check(!closed) { "Segmenter is closed" }
        val mask = if (options.foregroundConfidenceMask) confidence(image) else null
        return Tasks.forResult(SubjectSegmentationResult(mask))
    }

    override fun close() {
        closed = true
    }

    private fun confidence(image: InputImage): FloatBuffer {
        val bmp = image.bitmap
        val w = bmp.width
        val h = bmp.height
        val px = IntArray(w * h)
        bmp.getPixels(px, 0, w, 0, 0, w, h)
        var r = 0.0
        var g = 0.0
        var b = 0.0
        var n = 0
        for (y in 0 until h) for (x in 0 until w) {
            if (x != 0 && y != 0 && x != w - 1 && y != h - 1) continue
            val c = px[y * w + x]
            r += (c shr 16) and 0xFF; g += (c shr 8) and 0xFF; b += c and 0xFF; n++
        }
        r /= n; g /= n; b /= n
        val out = FloatBuffer.allocate(w * h)
        for (c in px) {
            val dr = ((c shr 16) and 0xFF) - r
            val dg = ((c shr 8) and 0xFF) - g
            val db = (c and 0xFF) - b
            // A distance of FULL (out of 441 for black to white) or more is surely foreground.
            out.put((sqrt(dr * dr + dg * dg + db * db) / FULL).coerceAtMost(1.0).toFloat())
        }
        out.rewind()
        return out
    }

    private companion object {
        const val FULL = 96.0
    }
}
