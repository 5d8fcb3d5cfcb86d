/*
 * Shows the user's generated images in a three-column grid, filtered to all images or to
 * favourites. A spinner shows while loading, and separate empty messages cover each filter.
 * GalleryScreen reads GalleryScreenModel's UI state, and its two filter chips call
 * setOnlyFavorites. Each cell is drawn by GridItemContent, which gets the shared state, the
 * navigator and the model. GalleryItem is a square tile with an open callback and a
 * favourite-toggle callback.
 */
package ru.milaria.app.ui.gallery

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.core.koinScreenModel
import ru.milaria.app.data.generation.GeneratedImage
import ru.milaria.app.ui.components.EmptyState
import ru.milaria.app.ui.components.ErrorBanner
import ru.milaria.app.ui.components.MediaImage
import ru.milaria.app.ui.main.LocalRootNavigator

/** Галерея: мои изображения, все или избранные; фото открывается во весь экран поверх вкладок. */
object GalleryScreen : Screen {
    @Composable
    override fun Content() {
        val model = koinScreenModel<GalleryScreenModel>()
        // The State itself is kept as well as its current value, so grid cells can read the latest
        // state later.
        val uiState = model.ui.collectAsState()
        val ui = uiState.value
        val strings = LocalStrings.current
        // Prefers the root navigator so an opened image covers the tabs. Without one it falls back
        // to the local navigator, and currentOrThrow throws if there is none.
        val rootNavigator = LocalRootNavigator.current ?: LocalNavigator.currentOrThrow
        val items = ui.visible

        Column(Modifier.fillMaxSize()) {
            Row(Modifier.padding(16.dp, 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Exactly one chip is selected at a time, because both chips read the same
                // onlyFavorites flag.
                FilterChip(selected = !ui.onlyFavorites, onClick = { model.setOnlyFavorites(false) }, label = { Text(strings.all) })
                FilterChip(selected = ui.onlyFavorites, onClick = { model.setOnlyFavorites(true) }, label = { Text(strings.favorites) })
            }
            // The banner sits above every branch below, so an error can show together with loaded
            // items.
            ui.error?.let { ErrorBanner(it, Modifier.padding(16.dp, 0.dp)) }
            when {
                // The spinner replaces the content only while nothing is loaded yet; a reload that
                // already has items keeps the grid.
                ui.loading && items.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
                // An empty favourites list gets its own message with an empty hint string, which
                // must come before the general empty case.
                items.isEmpty() && ui.onlyFavorites -> EmptyState(strings.noFavorites, "", Modifier.fillMaxWidth())
                items.isEmpty() -> EmptyState(strings.empty, strings.emptyHint, Modifier.fillMaxWidth())
                else -> LazyVerticalGrid(
                    GridCells.Fixed(3),
                    Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // Tiles are keyed by assetId, so each tile keeps its state when the list
                    // changes; the grid requires these ids to be unique. Every tile spans one
                    // column and has a null content type.
                    items(
                        items.size,
                        key = GalleryItemKey({ _, it -> it.assetId }, items),
                        span = GalleryItemSpan({ _, _, _ -> GridItemSpan(1) }, items),
                        contentType = GalleryItemContentType(items),
                    ) { GridItemContent(items, uiState, rootNavigator, model)(this, it) }
                }
            }
        }
    }
}

/** One image of the grid: a tap opens it, the heart marks it as a favourite. */
@Composable
fun GalleryItem(item: GeneratedImage, onOpen: () -> Unit, onToggleFavorite: () -> Unit) {
    // The prompt becomes the tile's accessibility description, and a tap anywhere outside the
    // heart calls onOpen.
    Box(
        Modifier.fillMaxWidth().aspectRatio(1f).clip(RoundedCornerShape(10.dp))
            .semantics { contentDescription = item.prompt }.clickable(onClick = onOpen),
    ) {
        MediaImage(item.url, Modifier.fillMaxSize())
        // The heart has its own clickable inside the tile, so a tap on it toggles the favourite
        // instead of opening the image. It is filled red for favourites and outlined white
        // otherwise.
        Icon(
            if (item.favorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
            LocalStrings.current.favorites,
            Modifier.align(Alignment.TopEnd).padding(4.dp).size(22.dp).clickable(onClick = onToggleFavorite),
            tint = if (item.favorite) Color(0xFFEF4444) else Color.White,
        )
    }
}
