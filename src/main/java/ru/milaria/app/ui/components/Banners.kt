/*
 * Shared status composables: three banner variants that differ only in icon and tint and all draw
 * through one private Banner, plus a centered message for an empty list. ErrorBanner takes its
 * tint from the Material color scheme, while InfoBanner and SuccessBanner take theirs from
 * AppTheme.colors.
 */
package ru.milaria.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.milaria.app.ui.theme.AppTheme

@Composable
fun ErrorBanner(text: String, modifier: Modifier = Modifier) =
    Banner(text, Icons.Filled.ErrorOutline, MaterialTheme.colorScheme.error, modifier)

@Composable
fun InfoBanner(text: String, modifier: Modifier = Modifier) =
    Banner(text, Icons.Filled.Info, AppTheme.colors.info, modifier)

@Composable
fun SuccessBanner(text: String, modifier: Modifier = Modifier) =
    Banner(text, Icons.Filled.CheckCircle, AppTheme.colors.success, modifier)

/** A tinted row with an icon; the tint tells error, info and success apart. */
@Composable
private fun Banner(text: String, icon: ImageVector, tint: Color, modifier: Modifier) {
    // The caller's modifier comes first in the chain. The clip precedes the background so the 14%
    // tint is rounded, and the padding follows it so the 12dp inset sits inside the tinted area.
    Row(
        modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(tint.copy(alpha = 0.14f)).padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description because the text beside it carries the message; only
        // the icon uses the full tint.
        Icon(icon, null, Modifier.size(20.dp), tint = tint)
        // The text always uses onSurface rather than the tint, so it stays readable whatever the
        // banner's color.
        Text(text, color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp)
    }
}

/** Centered title and hint for a list with nothing in it. */
@Composable
fun EmptyState(title: String, subtitle: String, modifier: Modifier = Modifier) {
    // The 24dp padding is added after the caller's modifier, so it is on top of whatever the
    // caller sets.
    Column(modifier.padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(title, color = MaterialTheme.colorScheme.onSurface, fontSize = 16.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        Text(
            subtitle,
            Modifier.padding(top = 6.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 13.sp,
            textAlign = TextAlign.Center,
        )
    }
}
