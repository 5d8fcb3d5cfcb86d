/*
 * Renders one public gallery post as a dark rounded card with the picture behind a bottom overlay.
 * The overlay holds whichever of author, prompt and model name are present, then a row with the
 * like toggle and count, a "use" button and share. The card holds no state: the like icon and
 * count come straight from the item. All three actions are callbacks, so the caller must supply an
 * updated item for a like to show.
 */
package ru.milaria.app.ui.create

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.data.generation.GalleryItemDto
import ru.milaria.app.ui.components.MediaImage
import ru.milaria.app.ui.theme.AppTheme

/** One public post: the picture with its author, prompt and model, and like, "use" and share actions. */
@Composable
fun FeedCard(
    item: GalleryItemDto,
    onUsePrompt: () -> Unit,
    onLike: () -> Unit,
    onShare: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val s = LocalStrings.current
    // The padding comes before the clip, so it is an outer margin and the rounded black area lies
    // inside it. The black shows wherever the image does not cover.
    Box(modifier.padding(horizontal = 16.dp, vertical = 8.dp).clip(RoundedCornerShape(20.dp)).background(Color.Black)) {
        // matchParentSize means the image never sizes the card. The height comes from the caller's
        // modifier or, failing that, from the overlay column.
        MediaImage(item.url, Modifier.matchParentSize())
        // The vertical gradient runs from clear to 75% black behind the overlay so the white text
        // reads over bright images.
        Column(
            Modifier.align(Alignment.BottomStart).fillMaxWidth()
                .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.75f))))
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // No author line is drawn when the author, the username or its text is missing or
            // blank. Otherwise the username is shown with an @ prefix.
            item.author?.username?.takeIf { it.isNotBlank() }?.let {
                Text("@$it", color = Color.White, fontWeight = FontWeight.Bold, fontSize = 13.sp)
            }
            // The prompt is cut to three lines. A post with no prompt or model name simply omits
            // that line.
            item.prompt?.let { Text(it, color = Color.White, fontSize = 13.sp, maxLines = 3) }
            item.modelName?.let { Text(it, color = Color.White.copy(alpha = 0.7f), fontSize = 11.sp) }
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // The like icon and count form one tap target, with 8dp padding inside the rounded
                // clip so the ripple has room.
                Row(
                    Modifier.clip(RoundedCornerShape(12.dp)).clickable(onClick = onLike).padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A liked post shows a filled heart in the theme's like color; otherwise a
                    // white outline is shown.
                    Icon(
                        if (item.likedByMe) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                        null,
                        Modifier.size(20.dp),
                        tint = if (item.likedByMe) AppTheme.colors.like else Color.White,
                    )
                    // The count is shown exactly as item.likes holds it; tapping does not change
                    // it here.
                    Text(item.likes.toString(), Modifier.padding(start = 4.dp), color = Color.White, fontSize = 13.sp)
                }
                TextButton(onClick = onUsePrompt) { Text(s.useAction, color = Color.White, fontWeight = FontWeight.Bold) }
                IconButton(onClick = onShare) { Icon(Icons.Filled.Share, s.share, tint = Color.White) }
            }
        }
    }
}
