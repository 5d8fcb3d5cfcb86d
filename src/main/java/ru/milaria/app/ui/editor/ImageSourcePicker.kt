/*
 * Two composables turn a gallery pick or camera shot into image bytes for the caller. Each one
 * builds its own picker and camera launchers, uses them as button click handlers and passes only
 * non-null results to onImage. PickImagePanel stacks a tall gallery button above a camera button,
 * while ReplaceImageRow puts two smaller buttons side by side. One enabled flag controls both
 * buttons in each layout.
 */
package ru.milaria.app.ui.editor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ru.milaria.app.core.rememberCameraCapture
import ru.milaria.app.core.rememberImagePicker
import ru.milaria.app.core.i18n.LocalStrings

/**
 * Source picker for adding a new image: gallery or camera.
 * Returns bytes via [onImage].
 */
@Composable
fun PickImagePanel(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onImage: (ByteArray) -> Unit,
) {
    // A null result is dropped here, so onImage is never called with null.
    val pickImage = rememberImagePicker { bytes -> if (bytes != null) onImage(bytes) }
    val takePhoto = rememberCameraCapture { bytes -> if (bytes != null) onImage(bytes) }

    // Labels are read during composition, so they follow whatever LocalStrings value is provided
    // above this composable.
    val strings = LocalStrings.current
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The 120 dp height makes the gallery option the larger target, while the camera button
        // keeps its default height.
        OutlinedButton(
            onClick = pickImage,
            modifier = Modifier.fillMaxWidth().height(120.dp),
            enabled = enabled,
        ) {
            Icon(Icons.Filled.AddPhotoAlternate, contentDescription = null)
            // A Spacer with only start padding adds horizontal room, here 8 dp between the icon
            // and its label.
            Spacer(Modifier.padding(start = 8.dp))
            Text(strings.pickFromGallery)
        }
        OutlinedButton(
            onClick = takePhoto,
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled,
        ) {
            Icon(Icons.Filled.PhotoCamera, contentDescription = null)
            Spacer(Modifier.padding(start = 8.dp))
            Text(strings.takePhoto)
        }
    }
}

/**
 * Compact row with "Replace" / "Camera" buttons and no big drop zone.
 */
@Composable
fun ReplaceImageRow(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onImage: (ByteArray) -> Unit,
) {
    // This row has its own launchers, separate from the panel's, and null results are dropped the
    // same way.
    val pickImage = rememberImagePicker { bytes -> if (bytes != null) onImage(bytes) }
    val takePhoto = rememberCameraCapture { bytes -> if (bytes != null) onImage(bytes) }
    val strings = LocalStrings.current
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        OutlinedButton(onClick = pickImage, enabled = enabled) {
            Text(strings.replace)
        }
        // Unlike the replace button, this one has an icon, spaced 6 dp from its label.
        OutlinedButton(onClick = takePhoto, enabled = enabled) {
            Icon(Icons.Filled.PhotoCamera, contentDescription = null)
            Spacer(Modifier.padding(start = 6.dp))
            Text(strings.camera)
        }
    }
}
