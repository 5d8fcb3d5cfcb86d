/*
 * Renders one style card by index. Both callbacks open that style's detail screen on the root
 * navigator.
 */
package ru.milaria.app.ui.models

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.navigator.Navigator
import ru.milaria.app.data.generation.StyleDto

@Composable
internal fun LazyGridItemScope.StyleCardItem(
    items: List<StyleDto>,
    rootNavigator: Navigator,
    index: Int,
) {
        // Throws for an index outside items.
        val style = items[index]
        // Keyed on navigator and style, so StyleCard gets stable lambdas across recompositions and
        // a changed style builds new ones.
        val onFavoriteToggle = remember(rootNavigator, style) {
            { rootNavigator.push(ModelDetailScreen(style.id, style.coverUrl, style.badge)) }
        }
        val onCardClick = remember(rootNavigator, style) {
            { rootNavigator.push(ModelDetailScreen(style.id, style.coverUrl, style.badge)) }
        }
        StyleCard(
            style = style,
            onFavoriteToggle = onFavoriteToggle,
            onClick = onCardClick,
        )
}
