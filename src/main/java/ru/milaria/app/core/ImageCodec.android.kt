/*
 * Converts between a Compose ImageBitmap and PNG bytes through the platform Bitmap class and
 * BitmapFactory.
 */
package ru.milaria.app.core

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import java.io.ByteArrayOutputStream

fun encodeToPng(bitmap: ImageBitmap): ByteArray {
    val out = ByteArrayOutputStream()
    bitmap.asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, out)
    return out.toByteArray()
}

/**
 * Both functions take one ImageBitmap on the JVM, so this one needs its own JVM name.
 */
@JvmName("encodeToPngOf")
fun ImageBitmap.encodeToPng(): ByteArray = encodeToPng(this)

fun decodeImageBitmap(bytes: ByteArray): ImageBitmap =
    BitmapFactory.decodeByteArray(bytes, 0, bytes.size).asImageBitmap()
