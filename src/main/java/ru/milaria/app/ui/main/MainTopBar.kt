/*
 * Draws the main screen's top bar: a round menu button on the left, the logo in the middle, and on
 * the right a token balance pill and a notification bell with an optional dot. The balance is read
 * from the AuthRepository `me` flow, collected as Compose state, so the pill recomposes whenever a
 * new user value is emitted. The caller supplies the three click handlers and the badge flag; the
 * composable keeps no state of its own beyond the collected value.
 */
package ru.milaria.app.ui.main

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AutoFixHigh
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Toll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.koin.compose.koinInject
import ru.milaria.app.core.formatTokens
import ru.milaria.app.data.auth.AuthRepository
import ru.milaria.app.ui.theme.AppTheme

@Composable
fun MainTopBar(onMenu: () -> Unit, onBalance: () -> Unit, onNotifications: () -> Unit, showBadge: Boolean) {
    val cs = MaterialTheme.colorScheme
    val colors = AppTheme.colors
    // The repository is resolved through Koin during composition, so a Koin context providing
    // AuthRepository must be available wherever this bar is shown.
    val authRepo = koinInject<AuthRepository>()
    // The initial value is null, so until the flow emits, or while it emits null, `me` is null.
    val me by authRepo.me.collectAsState(null)
    // Null whenever there is no user value yet or the user's tokenBalance is itself null; both
    // cases show the same placeholder.
    val balance = me?.tokenBalance

    // SpaceBetween spreads the three children across the 56dp row: the burger sits at the start,
    // the right group at the end, and the logo in the gap between them.
    Row(Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {

        // burger
        Box(
            Modifier.size(36.dp).clip(CircleShape).border(1.5.dp, colors.outlineStrong, CircleShape).clickable(onClick = onMenu),
            contentAlignment = Alignment.Center,
        ) { Icon(Icons.Filled.Menu, "Меню", Modifier.size(16.dp), tint = cs.onSurface) }

        // logo
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The mark is a 20dp rounded square in the primary colour with a 12dp white icon
            // inside.
            Box(Modifier.size(20.dp).clip(RoundedCornerShape(6.dp)).background(cs.primary), contentAlignment = Alignment.Center) {
                Icon(Icons.Filled.AutoFixHigh, null, Modifier.size(12.dp), tint = Color.White)
            }
            Spacer(Modifier.width(6.dp))
            Text("MilaRia AI", color = cs.onSurface, fontSize = 15.sp, fontWeight = FontWeight.Black)
        }

        // right: balance + bell
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // balance pill
            Row(
                Modifier.clip(CircleShape).background(colors.amber.copy(0.12f)).border(1.dp, colors.amber.copy(0.3f), CircleShape).clickable(onClick = onBalance).padding(horizontal = 10.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // This plus badge and the coin icon after the text are decorative, with null
                // content descriptions, so the balance text is what accessibility services read.
                Box(Modifier.size(14.dp).clip(CircleShape).background(colors.amber), contentAlignment = Alignment.Center) {
                    Icon(Icons.Filled.Add, null, Modifier.size(10.dp), tint = Color.Black)
                }
                // A known balance is passed through formatTokens; a null balance shows an em dash
                // instead.
                Text(balance?.let { formatTokens(it) } ?: "—", color = cs.onSurface, fontSize = 12.sp, fontWeight = FontWeight.Black, lineHeight = 13.sp)
                Icon(Icons.Filled.Toll, null, Modifier.size(17.dp), tint = colors.amber)
            }
            // bell
            Box(Modifier.size(36.dp).clip(CircleShape).background(cs.onSurface.copy(0.05f)).clickable(onClick = onNotifications), contentAlignment = Alignment.Center) {
                Icon(Icons.Filled.Notifications, "Уведомления", Modifier.size(16.dp), tint = cs.onSurface)
                // Because the dot comes after the icon inside the same Box, it is drawn on top of
                // it, aligned to the top-end corner and inset 6dp inside the 36dp circle.
                if (showBadge) Box(Modifier.align(Alignment.TopEnd).padding(6.dp).size(8.dp).clip(CircleShape).background(cs.primary))
            }
        }
    }
}
