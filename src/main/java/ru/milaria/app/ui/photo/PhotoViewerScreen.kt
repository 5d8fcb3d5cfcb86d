package ru.milaria.app.ui.photo

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.ui.components.SaveImageButton
import ru.milaria.app.ui.components.ZoomableImage
import ru.milaria.app.ui.generate.fullscreenCloseIcon

/** Full-screen pager over [items], opened at [index]; each photo zooms, the current one can be saved. */
data class PhotoViewerScreen(val items: List<PhotoItem>, val index: Int) : Screen {
    @Composable
    override fun Content() {
        val nav = LocalNavigator.currentOrThrow
        val pager = rememberPagerState(initialPage = index) { items.size }
        val current = items.getOrNull(pager.currentPage)
        Box(Modifier.fillMaxSize().background(Color.Black)) {
            HorizontalPager(pager, Modifier.fillMaxSize()) { page ->
                ZoomableImage(items[page].url, Modifier.fillMaxSize())
            }
            IconButton(
                onClick = { nav.pop() },
                modifier = Modifier.align(Alignment.TopStart).statusBarsPadding().padding(8.dp),
                content = fullscreenCloseIcon,
            )
            if (current != null) {
                val saveLabel = LocalStrings.current.saveToGallery
                SaveImageButton(
                    current.url,
                    Modifier.align(Alignment.TopEnd).statusBarsPadding().padding(12.dp).semantics { contentDescription = saveLabel },
                )
                current.prompt?.takeIf { it.isNotBlank() }?.let {
                    Text(
                        it,
                        Modifier.align(Alignment.BottomStart).fillMaxWidth().background(Color.Black.copy(alpha = 0.5f))
                            .navigationBarsPadding().padding(16.dp),
                        color = Color.White,
                        fontSize = 14.sp,
                    )
                }
            }
        }
    }
}
