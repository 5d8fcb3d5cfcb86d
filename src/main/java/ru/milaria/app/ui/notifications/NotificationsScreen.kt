/*
 * Renders the notifications list and turns a notification's deep-link string into navigation.
 * NotificationsScreen gets its screen model from Koin and collects the model's UI state. It starts
 * loading and hands the list body to NotificationsScreenContent along with the navigator, colour
 * scheme and strings. NotificationItem draws one row, and typeStyle picks that row's icon and tint
 * from the notification type. handleDeepLink pushes a detail screen or switches the main tab, and
 * it does nothing for null or unknown links.
 */
package ru.milaria.app.ui.notifications

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoFixHigh
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.currentOrThrow
import ru.milaria.app.core.MainTab
import ru.milaria.app.core.TabController
import ru.milaria.app.core.formatShortDate
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.core.koinScreenModel
import ru.milaria.app.data.notifications.NotificationDto
import ru.milaria.app.ui.billing.SubscriptionScreen
import ru.milaria.app.ui.components.StackScaffold
import ru.milaria.app.ui.generate.GenerationDetailScreen
import ru.milaria.app.ui.models.MyModelsScreen
import ru.milaria.app.ui.theme.AppTheme

/**
 * Matches on prefixes and exact values in order, so the first matching branch wins. For example,
 * "generation:42" pushes GenerationDetailScreen(42), "models" pushes MyModelsScreen, and "foo"
 * matches nothing and leaves the navigator unchanged.
 */
internal fun handleDeepLink(deepLink: String?, navigator: Navigator) {
    if (deepLink == null) return
    when {
        // substringAfter cuts at the first colon, so "generation:7:x" gives "7:x". toIntOrNull
        // then returns null for that and for "generation:abc", and nothing is pushed.
        deepLink.startsWith("generation:") -> deepLink.substringAfter(":").toIntOrNull()?.let {
            navigator.push(GenerationDetailScreen(it))
        }
        // Any text after "lora:" is ignored, so every lora link opens the same models list.
        deepLink.startsWith("lora:") || deepLink == "models" -> navigator.push(MyModelsScreen)
        deepLink == "subscription" -> navigator.push(SubscriptionScreen)
        // The gallery tab is selected first, and then this screen is popped so that the screen
        // underneath it is shown again.
        deepLink == "gallery" -> {
            TabController.select(MainTab.GALLERY)
            navigator.pop()
        }
    }
}

/** Opened from the bell in the main screen's top bar; loads the list each time it is shown. */
object NotificationsScreen : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val model = koinScreenModel<NotificationsScreenModel>()
        // The State object is passed on without reading it here, so its value is read inside
        // NotificationsScreenContent.
        val uiState = model.ui.collectAsState()
        val strings = LocalStrings.current
        // Keyed on Unit, so recomposition does not reload the list. The load runs again only when
        // the screen re-enters composition.
        LaunchedEffect(Unit) { model.load() }
        StackScaffold(
            title = strings.notifications,
            onBack = { navigator.pop() },
            actions = {
                IconButton(onClick = model::markAllRead) { Icon(Icons.Filled.DoneAll, strings.markAllRead) }
            },
            content = NotificationsScreenContent(uiState, model, navigator, MaterialTheme.colorScheme, strings),
        )
    }
}

@Composable
internal fun NotificationItem(n: NotificationDto, onClick: () -> Unit, onDelete: () -> Unit) {
    val cs = MaterialTheme.colorScheme
    // The type string decides the icon and its tint. Any type other than the three named ones gets
    // the Info icon.
    val (icon, iconColor) = n.type.typeStyle()
    Row(
        Modifier.fillMaxWidth()
            .background(if (n.unread) cs.primary.copy(alpha = 0.04f) else Color.Transparent)
            .clickable(onClick = onClick).padding(16.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Box(
            Modifier.size(40.dp).clip(RoundedCornerShape(14.dp))
                .background(iconColor.copy(alpha = 0.18f)),
            contentAlignment = Alignment.Center,
        ) { Icon(icon, null, Modifier.size(20.dp), tint = iconColor) }

        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(n.title, Modifier.weight(1f), color = cs.onSurface, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                // The unread dot sits after the title, which takes the remaining width through
                // weight(1f).
                if (n.unread) Box(Modifier.size(8.dp).clip(CircleShape).background(cs.primary))
            }
            Spacer(Modifier.size(3.dp))
            Text(n.body, color = cs.onSurfaceVariant, fontSize = 13.sp)
            // When formatShortDate returns an empty string, both the spacer and the date text are
            // skipped, so the row gets no extra gap.
            val rel = formatShortDate(n.createdAt).takeIf { it.isNotEmpty() }
            if (rel != null) {
                Spacer(Modifier.size(4.dp))
                Text(rel, color = cs.onSurfaceVariant.copy(alpha = 0.6f), fontSize = 11.sp)
            }
        }
        // The delete button is a separate clickable inside the row, so it calls onDelete instead
        // of the row's onClick.
        IconButton(onClick = onDelete, modifier = Modifier.size(32.dp)) {
            Icon(Icons.Filled.Close, LocalStrings.current.deleteNotification, Modifier.size(16.dp), tint = cs.onSurfaceVariant)
        }
    }
}

/**
 * Marked Composable because it reads MaterialTheme and AppTheme colours. The else branch covers
 * every unlisted type, including an empty string.
 */
@Composable
private fun String.typeStyle(): Pair<ImageVector, Color> = when (this) {
    "gen" -> Icons.Filled.AutoFixHigh to MaterialTheme.colorScheme.primary
    "promo" -> Icons.Filled.CardGiftcard to AppTheme.colors.amber
    "model" -> Icons.Filled.Layers to AppTheme.colors.success
    else -> Icons.Filled.Info to AppTheme.colors.info
}
