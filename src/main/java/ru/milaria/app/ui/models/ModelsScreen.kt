package ru.milaria.app.ui.models

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.core.koinScreenModel
import ru.milaria.app.data.generation.StyleDto
import ru.milaria.app.ui.components.AppTextField
import ru.milaria.app.ui.components.EmptyState
import ru.milaria.app.ui.components.ErrorBanner
import ru.milaria.app.ui.components.MediaImage
import ru.milaria.app.ui.main.LocalRootNavigator

/** Каталог стилей: поиск, категории и сетка карточек; карточка открывает стиль поверх вкладок. */
object ModelsScreen : Screen {
    @Composable
    override fun Content() {
        val model = koinScreenModel<ModelsScreenModel>()
        val uiState = model.ui.collectAsState()
        val ui = uiState.value
        val strings = LocalStrings.current
        val rootNavigator = LocalRootNavigator.current ?: LocalNavigator.currentOrThrow

        Column(Modifier.fillMaxSize()) {
            AppTextField(ui.query, model::setQuery, Modifier.padding(16.dp, 12.dp), placeholder = strings.searchStyles)
            LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                item { AllCategoryChip(strings, model, uiState) }
                items(
                    ui.categories.size,
                    key = CategoryKey({ it }, ui.categories),
                    contentType = CategoryContentType(NullCategoryContentType, ui.categories),
                ) { CategoryChipItem(ui.categories, model, uiState, it) }
            }
            ui.error?.let { ErrorBanner(it, Modifier.padding(16.dp, 8.dp)) }
            when {
                ui.loading && ui.items.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
                ui.items.isEmpty() -> EmptyState(strings.catalogComingSoon, "", Modifier.fillMaxWidth())
                else -> {
                    val styles = ui.visible
                    Text(strings.readyModels, Modifier.padding(16.dp, 12.dp, 16.dp, 0.dp), fontWeight = FontWeight.Bold)
                    LazyVerticalGrid(
                        GridCells.Fixed(2),
                        Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(16.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        items(
                            styles.size,
                            key = StyleKey({ it.id }, styles),
                            span = StyleSpan({ _, _ -> GridItemSpan(1) }, styles),
                            contentType = StyleContentType(NullStyleContentType, styles),
                        ) { StyleCardItem(styles, rootNavigator, it) }
                    }
                }
            }
        }
    }
}

/** A category filter pill. */
@Composable
fun CategoryChip(category: String, selected: Boolean, onClick: () -> Unit) {
    FilterChip(selected = selected, onClick = onClick, label = { Text(category) })
}

/** A style in the catalogue: cover, badge, heart and name. */
@Composable
fun StyleCard(style: StyleDto, onFavoriteToggle: () -> Unit, onClick: () -> Unit) {
    val strings = LocalStrings.current
    val scheme = MaterialTheme.colorScheme
    val badge = when (style.badge?.uppercase()) {
        "HOT", "HIT" -> strings.badgeHit
        "PRO" -> strings.badgePro
        "NEW" -> strings.badgeNew
        else -> style.badge
    }
    Column(Modifier.clip(RoundedCornerShape(16.dp)).background(scheme.surfaceVariant).clickable(onClick = onClick)) {
        Box {
            MediaImage(style.coverUrl, Modifier.fillMaxWidth().aspectRatio(0.8f))
            badge?.let {
                Text(
                    it,
                    Modifier.align(Alignment.TopStart).padding(8.dp).clip(CircleShape).background(scheme.primary)
                        .padding(horizontal = 8.dp, vertical = 2.dp),
                    color = Color.White,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            Icon(
                Icons.Filled.FavoriteBorder,
                null,
                Modifier.align(Alignment.TopEnd).padding(8.dp).size(22.dp).clickable(onClick = onFavoriteToggle),
                tint = Color.White,
            )
        }
        Text(style.name, Modifier.padding(10.dp), color = scheme.onSurface, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
}
