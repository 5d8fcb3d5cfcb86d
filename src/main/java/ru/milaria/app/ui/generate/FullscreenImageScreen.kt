/*
 * Shows one image full-screen on a black background, with zoom handled by ZoomableImage. A close
 * button at the top left pops this screen off the navigator, and a save button at the top right
 * acts on the same path. As a data class, two screens with equal paths compare equal.
 */
package ru.milaria.app.ui.generate

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import ru.milaria.app.ui.components.SaveImageButton
import ru.milaria.app.ui.components.ZoomableImage

/** Full-screen viewer for the image at [path]. */
data class FullscreenImageScreen(val path: String) : Screen {
    @Composable
    override fun Content() {
        // Throws if no navigator is provided to this composition.
        val nav = LocalNavigator.currentOrThrow
        Box(
            modifier = Modifier.fillMaxSize().background(Color.Black),
            contentAlignment = Alignment.TopStart,
        ) {
            ZoomableImage(path, Modifier.fillMaxSize())
            // Declared after the image, so the Box draws it on top of the picture.
            IconButton(
                onClick = { nav.pop() },
                modifier = Modifier.align(Alignment.TopStart).statusBarsPadding().padding(8.dp),
                content = fullscreenCloseIcon,
            )
            // Status-bar padding keeps both buttons below the system bar.
            SaveImageButton(path, Modifier.align(Alignment.TopEnd).statusBarsPadding().padding(12.dp))
        }
    }
}
