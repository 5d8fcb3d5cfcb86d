/*
 * Promotional banners for the Create screen. defaultBanners builds three local banners from
 * localized strings. BannerCarousel sorts whatever list it gets and lays the banners out as cards,
 * and a tap passes the banner's deepLink string to the caller. handleBannerLink maps that string
 * either to a pushed screen on the Voyager navigator or to a main-tab switch through
 * TabController. BannerCard resolves each image either to a bundled drawable or to a backend path.
 */
package ru.milaria.app.ui.create

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.navigator.Navigator
import org.jetbrains.compose.resources.painterResource
import ru.milaria.app.core.MainTab
import ru.milaria.app.core.TabController
import ru.milaria.app.core.i18n.Strings
import ru.milaria.app.data.generation.BannerDto
import ru.milaria.app.resources.Res
import ru.milaria.app.resources.ban_avatar
import ru.milaria.app.resources.ban_edit
import ru.milaria.app.resources.ban_train
import ru.milaria.app.ui.billing.SubscriptionScreen
import ru.milaria.app.ui.components.MediaImage
import ru.milaria.app.ui.editor.EditorHubScreen
import ru.milaria.app.ui.models.TrainWizardScreen

/** The bundled banners shown when the server sends none; `res:` images are the app's own drawables. */
fun defaultBanners(strings: Strings): List<BannerDto> = listOf(
    BannerDto(-1, strings.bannerEditorTitle, strings.bannerEditorSub, strings.bannerBadgeNew, imageUrl = "res:ban_edit", deepLink = "editor"),
    BannerDto(-2, strings.bannerAvatarTitle, strings.bannerAvatarSub, strings.bannerBadgePopular, imageUrl = "res:ban_avatar", deepLink = "models"),
    BannerDto(-3, strings.bannerTrainTitle, strings.bannerTrainSub, strings.bannerBadgePro, imageUrl = "res:ban_train", deepLink = "train"),
)

/** Opens what a banner's link names; unknown or missing links do nothing. */
fun handleBannerLink(link: String?, navigator: Navigator) {
    // "editor", "train" and "subscription" push a screen onto this navigator. "models" and
    // "gallery" switch the main tab instead. A null or unlisted link matches no branch, so nothing
    // happens.
    when (link) {
        "editor" -> navigator.push(EditorHubScreen)
        "train" -> navigator.push(TrainWizardScreen())
        "subscription" -> navigator.push(SubscriptionScreen)
        "models" -> TabController.select(MainTab.MODELS)
        "gallery" -> TabController.select(MainTab.GALLERY)
    }
}

/** A row of banner cards; a tap hands the banner's deep link to [onClick]. */
@Composable
fun BannerCarousel(banners: List<BannerDto>, onClick: (String?) -> Unit) {
    // An empty list renders nothing at all, not even the row's padding.
    if (banners.isEmpty()) return
    LazyRow(
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Banners are sorted by ascending order; sortedBy is stable, so equal orders keep the
        // list's order. Ids serve as LazyRow keys, so two banners with the same id would make the
        // list fail.
        items(banners.sortedBy { it.order }, key = { it.id }) { b -> BannerCard(b) { onClick(b.deepLink) } }
    }
}

@Composable
private fun BannerCard(b: BannerDto, onClick: () -> Unit) {
    // A null accentColor, or one that parseColor rejects (for example "blue-ish"), falls back to
    // the theme primary instead of crashing.
    val accent = b.accentColor?.let { runCatching { Color(android.graphics.Color.parseColor(it)) }.getOrNull() }
        ?: MaterialTheme.colorScheme.primary
    Box(Modifier.width(280.dp).height(120.dp).clip(RoundedCornerShape(18.dp)).background(accent).clickable(onClick = onClick)) {
        // Only these three exact names map to bundled drawables. Any other value is treated as a
        // backend path further down.
        val res = when (b.imageUrl) {
            "res:ban_edit" -> Res.drawable.ban_edit
            "res:ban_avatar" -> Res.drawable.ban_avatar
            "res:ban_train" -> Res.drawable.ban_train
            else -> null
        }
        if (res != null) {
            Image(painterResource(res), null, Modifier.matchParentSize(), contentScale = ContentScale.Crop)
        } else if (!b.imageUrl.isNullOrBlank()) {
            MediaImage(b.imageUrl, Modifier.matchParentSize())
        }
        // The black scrim fades from 65% at the start edge to clear, so the white text on the left
        // stays legible over any picture.
        Box(Modifier.matchParentSize().background(Brush.horizontalGradient(listOf(Color.Black.copy(alpha = 0.65f), Color.Transparent))))
        // At 190dp of the card's 280dp width, the text stays over the darker part of the gradient.
        Column(Modifier.align(Alignment.CenterStart).padding(14.dp).width(190.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // The badge pill reuses the accent color, and no pill is drawn when the badge is null.
            b.badge?.let {
                Text(
                    it,
                    Modifier.clip(RoundedCornerShape(8.dp)).background(accent).padding(horizontal = 8.dp, vertical = 2.dp),
                    color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold,
                )
            }
            Text(b.title, color = Color.White, fontWeight = FontWeight.Bold, fontSize = 16.sp, maxLines = 2)
            Text(b.subtitle, color = Color.White.copy(alpha = 0.85f), fontSize = 12.sp, maxLines = 2)
        }
    }
}
