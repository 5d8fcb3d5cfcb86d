package ru.milaria.app.core

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.FileProvider
import java.io.File

// Android actual: запускает системную камеру через TakePicture с FileProvider URI.
// Возвращает байты сделанного фото или null при отмене.
@Composable
fun rememberCameraCapture(onResult: (ByteArray?) -> Unit): () -> Unit {
    val context = LocalContext.current
    // URI целевого файла для TakePicture — нужен и при запуске, и в колбэке
    val pendingUri = remember { mutableStateOf<Uri?>(null) }

    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.TakePicture(),
    ) { success ->
        val uri = pendingUri.value
        // A failed capture, a missing URI or a read error all collapse to null, so the caller
        // cannot tell cancel from failure.
        val bytes = if (success && uri != null) {
            runCatching {
                context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
            }.getOrNull()
        } else null
        // The temp file behind the URI is deleted once read, or when the capture is cancelled.
        uri?.let { runCatching { context.contentResolver.delete(it, null, null) } }
        // Cleared before the callback so a stale URI is never read by a later result.
        pendingUri.value = null
        onResult(bytes)
    }

    return remember {
        {
            runCatching {
                val cacheDir = context.cacheDir
                val tmpFile = File.createTempFile("capture_", ".jpg", cacheDir)
                val uri = FileProvider.getUriForFile(
                    context,
                    "${context.packageName}.fileprovider",
                    tmpFile,
                )
                // Stored before launch because the result callback only receives a success flag,
                // not the URI.
                pendingUri.value = uri
                launcher.launch(uri)
            }.onFailure {
                // Temp file or URI creation errors are reported as null instead of crashing the
                // caller.
                onResult(null)
            }
        }
    }
}
