/*
 * Produces the notifications body as a lambda that takes the caller's Modifier instead of drawing
 * it directly, so the host decides where and how large it sits. On each recomposition the lambda
 * reads uiState and picks one of three views in a fixed order. List items send their clicks and
 * deletes to the model by notification id, and clicks also go to handleDeepLink with the
 * navigator.
 */
package ru.milaria.app.ui.notifications

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.NotificationsNone
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.navigator.Navigator

import ru.milaria.app.core.i18n.Strings

// Body of the notifications screen: loading indicator, empty placeholder or the list.
@Composable
    internal fun NotificationsScreenContent(
        uiState: State<NotificationsUiState>,
        model: NotificationsScreenModel,
        navigator: Navigator,
        scheme: ColorScheme,
        strings: Strings,
    ): @Composable (Modifier) -> Unit = { mod ->
        when {
            // The loading check comes first, so the spinner replaces the list even when items are
            // already present.
            uiState.value.loading -> {
                Box(
                    modifier = mod,
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(color = scheme.primary)
                }
            }

            // This branch is reached only once loading is false, so an empty list shows the
            // placeholder rather than a blank screen.
            uiState.value.items.isEmpty() -> {
                Box(
                    modifier = mod,
                    contentAlignment = Alignment.Center,
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // A null contentDescription marks the icon as decorative; the text below
                        // carries the meaning. The 0.5 alpha halves the tint's opacity.
                        Icon(
                            imageVector = Icons.Filled.NotificationsNone,
                            contentDescription = null,
                            modifier = Modifier.size(40.dp),
                            tint = scheme.onSurfaceVariant.copy(alpha = 0.5f),
                        )
                        Text(
                            text = strings.noNotifications,
                            modifier = Modifier.padding(top = 12.dp),
                            color = scheme.onSurfaceVariant,
                        )
                    }
                }
            }

            else -> {
                // fillMaxSize is appended to the caller's modifier, so the list fills the
                // available space even if mod sets no size.
                LazyColumn(modifier = mod.fillMaxSize()) {
                    // Keying by id keeps each row's state tied to its notification across
                    // deletions. Ids must be unique, because LazyColumn rejects duplicate keys.
                    items(
                        uiState.value.items,
                        key = { it.id },
                    ) { n ->
                        NotificationItem(
                            n = n,
                            // Opening an item marks it read and follows its link.
                            onClick = {
                                model.markAsRead(n.id)
                                handleDeepLink(n.deepLink, navigator)
                            },
                            onDelete = { model.deleteNotification(n.id) },
                        )
                    }
                }
            }
        }
    }
