package ru.milaria.app.ui.support

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.core.koinScreenModel
import ru.milaria.app.ui.components.NotebookEmptyScreen
import ru.milaria.app.ui.components.NotebookErrorScreen
import ru.milaria.app.ui.components.NotebookLoadingScreen
import ru.milaria.app.ui.components.ReadingRow
import ru.milaria.app.ui.components.StackScaffold
import ru.milaria.app.ui.theme.MilaRiaSurfaceTokens
import ru.milaria.app.ui.theme.MilaRiaType
import ru.milaria.app.ui.theme.Sz

/**
 * Экран одного тикета: лента сообщений и composer внизу.
 */
data class SupportTicketScreen(val ticketId: Int) : Screen {
    /**
     * The key carries the ticket id, so two ticket screens on the stack never share a key. The
     * screen model from koinScreenModel is tied to that key too.
     */
    override val key: String get() = "support-ticket-$ticketId"

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val model = koinScreenModel<SupportTicketScreenModel>()
        val state by model.ui.collectAsState()
        val s = LocalStrings.current
        val colors = MaterialTheme.colorScheme

        // Keyed on ticketId, so this loads once when the screen enters composition, not on every
        // recomposition.
        LaunchedEffect(ticketId) { model.load(ticketId) }

        // Текст composer'а живёт на уровне экрана, чтобы не сбрасываться при смене состояний.
        val composeText = remember { mutableStateOf("") }

        val ticket = state.ticket
        // Until the ticket arrives, the generic help title is shown.
        val title = ticket?.topicTitle ?: s.help

        StackScaffold(
            title = title,
            onBack = remember(navigator) { { navigator.pop() } },
        ) {
            // Branch order matters. isLoading wins even when a ticket is already present, so a
            // reload replaces the thread with the loading screen.
            when {
                state.isLoading -> NotebookLoadingScreen()
                // The full-screen error appears only when no ticket has loaded yet. An error after
                // a successful load leaves the thread on screen.
                state.error != null && ticket == null -> NotebookErrorScreen(
                    message = state.error.orEmpty(),
                    onRetry = { model.load(ticketId) },
                )
                // A missing ticket and a ticket with zero messages both land here, and the action
                // retries the load.
                ticket == null || ticket.messages.isEmpty() -> NotebookEmptyScreen(
                    message = s.noMessages,
                    action = s.retry,
                    onAction = { model.load(ticketId) },
                )
                else -> Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Bottom,
                ) {
                    // Лента сообщений (реверс, чтобы последнее было внизу)
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .weight(1f),
                        contentPadding = PaddingValues(
                            horizontal = Sz.contentGutterWide,
                            vertical = Sz.space2,
                        ),
                        reverseLayout = true,
                        verticalArrangement = Arrangement.spacedBy(Sz.space1),
                    ) {
                        // Reverse — начинаем с низа
                        val reversed = ticket.messages.reversed()
                        // The list is reversed and the layout is reversed too, so index 0 is the
                        // newest message and is drawn at the bottom. Keys are message ids, which
                        // LazyColumn requires to be unique within the list.
                        itemsIndexed(reversed, key = { _, m -> m.id }) { index, msg ->
                            ReadingRow(
                                label = if (msg.author == "user") s.you else s.support,
                            ) {
                                Text(
                                    text = msg.body,
                                    style = MilaRiaType.body.bodyMedium,
                                    color = colors.onSurface,
                                )
                            }
                            // Every item except the one at reversed.lastIndex, which is the oldest
                            // message, gets a divider below its row.
                            if (index < reversed.lastIndex) TicketDivider()

                            // Spacer между сообщениями
                            Spacer(Modifier.height(Sz.space1))
                        }
                    }

                    // Composer внизу.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                horizontal = Sz.contentGutterWide,
                                vertical = Sz.space2,
                            ),
                        verticalAlignment = Alignment.Bottom,
                        horizontalArrangement = Arrangement.spacedBy(Sz.space2),
                    ) {
                        OutlinedTextField(
                            value = composeText.value,
                            onValueChange = { composeText.value = it },
                            placeholder = {
                                Text(
                                    text = s.writeMessage,
                                    style = MilaRiaType.body.bodyMedium,
                                    fontStyle = FontStyle.Normal,
                                    color = colors.onSurfaceVariant,
                                )
                            },
                            modifier = Modifier
                                .weight(1f)
                                .heightIn(min = Sz.buttonHeight),
                            shape = MilaRiaSurfaceTokens.fields,
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedContainerColor = colors.surface,
                                unfocusedContainerColor = colors.surface,
                                focusedBorderColor = colors.primary,
                                unfocusedBorderColor = colors.outlineVariant,
                            ),
                            textStyle = MilaRiaType.body.bodyMedium,
                            minLines = 1,
                            maxLines = 4,
                        )
                        // Clicking is allowed only with non-blank text and no send in flight, so
                        // one message can't be sent twice in a row. The field is cleared right
                        // after send is called, without waiting for the result.
                        Button(
                            onClick = {
                                model.send(ticketId, composeText.value)
                                composeText.value = ""
                            },
                            enabled = composeText.value.isNotBlank() && !state.isSending,
                            colors = ButtonDefaults.buttonColors(
                                containerColor = colors.primary,
                                contentColor = colors.onPrimary,
                                disabledContainerColor = colors.primary.copy(alpha = 0.38f),
                                disabledContentColor = colors.onPrimary.copy(alpha = 0.38f),
                            ),
                            shape = MilaRiaSurfaceTokens.fields,
                        ) {
                            // While sending, a spinner replaces the icon. The button is disabled
                            // for that whole time.
                            if (state.isSending) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(Sz.iconSm),
                                    color = colors.onPrimary,
                                    strokeWidth = Sz.borderThin,
                                )
                            } else {
                                Icon(
                                    imageVector = Icons.Default.Check,
                                    contentDescription = s.send,
                                    modifier = Modifier.size(Sz.iconMd),
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
