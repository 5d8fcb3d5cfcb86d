/*
 * Opens the system photo picker, limited to images, and passes the chosen file's bytes to the
 * caller, or null when nothing is picked or reading fails.
 */
package ru.milaria.app.core

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberImagePicker(onResult: (ByteArray?) -> Unit): () -> Unit {
    val context = LocalContext.current
    val onPicked = remember(context, onResult) {
        { uri: Uri? ->
            onResult(
                uri?.let {
                    // A read error or a null stream from the resolver yields null here instead of
                    // throwing.
                    runCatching { context.contentResolver.openInputStream(it)?.use { s -> s.readBytes() } }.getOrNull()
                }
            )
        }
    }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia(), onPicked)
    return remember { {
        launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    } }
}
