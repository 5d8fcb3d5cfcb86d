/*
 * Saves PNG bytes as a new gallery image from Compose UI and reports success or failure through
 * onResult. rememberImageSaver returns a callback. Below Android Q without write permission, that
 * callback parks the bytes in state and asks for the permission, and the launcher result then
 * saves them or reports false. saveAsync runs savePngToGallery on the IO dispatcher and hands the
 * Boolean back on the composition's scope. On Q and later the row is inserted as pending under
 * Pictures/MilaRia and released after the write.
 */
package ru.milaria.app.core

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun rememberImageSaver(onResult: (Boolean) -> Unit): (ByteArray) -> Unit {
    val applicationContext = LocalContext.current.applicationContext
    val scope = rememberCoroutineScope()
    // Holds at most one payload waiting on a permission answer; a second call before the answer
    // overwrites it, so only the latest bytes get saved.
    val pendingBytes = remember { mutableStateOf<ByteArray?>(null) }

    // На Android 10+ запись уходит в MediaStore, ничего больше не нужно.
    // На Android 9 и ниже требуется WRITE_EXTERNAL_STORAGE; запрашиваем, и если
    // отказали — сообщаем о провале.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { isGranted ->
        val bytes = pendingBytes.value
        // Cleared before saving so the bytes are not kept after the request is answered.
        pendingBytes.value = null
        if (isGranted && bytes != null) {
            saveAsync(scope, applicationContext, bytes, onResult)
        } else {
            onResult(false)
        }
    }

    // Each call rechecks the SDK level and permission, so once permission is granted later calls
    // save directly without a prompt.
    return { bytes ->
        val needsRuntimePermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
        val hasPermission = !needsRuntimePermission ||
            applicationContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
            PackageManager.PERMISSION_GRANTED
        if (!hasPermission) {
            pendingBytes.value = bytes
            permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            saveAsync(scope, applicationContext, bytes, onResult)
        }
    }
}

private fun saveAsync(
    scope: CoroutineScope,
    context: Context,
    bytes: ByteArray,
    onResult: (Boolean) -> Unit,
) {
    // The launched coroutine belongs to the composition scope, so it is cancelled if the caller
    // leaves composition before the save finishes.
    scope.launch {
        val ok = withContext(Dispatchers.IO) {
            // Any exception from insert, write or update becomes false instead of escaping the
            // coroutine.
            runCatching { savePngToGallery(context, bytes) }.getOrDefault(false)
        }
        onResult(ok)
    }
}

internal fun savePngToGallery(context: Context, bytes: ByteArray): Boolean {
    // Name is milaria_<millis>.png, so two saves in the same millisecond get the same display name.
    val fileName = "milaria_${System.currentTimeMillis()}.png"
    val resolver = context.contentResolver
    val values = ContentValues().apply {
        put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
        put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            put(MediaStore.MediaColumns.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/MilaRia")
            // IS_PENDING set to 1 keeps the item hidden from other apps until it is reset to 0
            // after the bytes are written.
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
    }
    // A null uri means no row was created, so there is nothing to delete.
    val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
    // use closes the stream before the pending flag is cleared. A null stream or a failed write
    // deletes the row and returns false.
    runCatching { resolver.openOutputStream(uri)?.use { it.write(bytes) } }.getOrNull()
        ?: return false.also { resolver.delete(uri, null, null) }
    // Below Q no pending flag was set, so the row is already visible once the write completes.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        values.clear()
        values.put(MediaStore.MediaColumns.IS_PENDING, 0)
        resolver.update(uri, values, null, null)
    }
    return true
}
