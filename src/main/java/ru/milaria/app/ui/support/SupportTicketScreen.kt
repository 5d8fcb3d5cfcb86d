/*
 * Shows one support ticket as a chat thread with a reply box at the bottom. The screen collects
 * the model's UI state, asks the model to load the ticket, and picks one of four views: a spinner,
 * a full-screen error, an empty notice, or the thread. In the thread, each message is drawn by
 * MessageBubble, which places it left or right by author and adds a time line under it. The reply
 * box passes its text to model.reply along with a callback that clears the field.
 */
package ru.milaria.app.ui.support

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import ru.milaria.app.core.formatMessageTime
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.core.koinScreenModel
import ru.milaria.app.data.support.TicketMessage
import ru.milaria.app.ui.components.ErrorBanner
import ru.milaria.app.ui.components.StackScaffold
import ru.milaria.app.ui.theme.DarkSurface

/**
 * Экран одного тикета: лента сообщений и composer внизу.
 */
data class SupportTicketScreen(val ticketId: Int) : Screen {
    /**
     * The key includes the ticket id, so screens for different tickets get different keys on the
     * navigator stack.
     */
    override val key: String get() = "support-ticket-$ticketId"

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        // The model is looked up for this screen and is not created by this code, so its state can
        // outlive a single composition.
        val model = koinScreenModel<SupportTicketScreenModel>()
        // Every field read below (loading, error, ticket, sending, sendError) comes from this one
        // snapshot, so each new emission from the model recomposes the whole body.
        val state by model.ui.collectAsState()
        val s = LocalStrings.current
        val colors = MaterialTheme.colorScheme

        // Keyed on ticketId, so the load runs when the screen first enters composition and would
        // run again only if the id changed, not on every recomposition.
        LaunchedEffect(ticketId) { model.load(ticketId) }

        // Текст composer'а живёт на уровне экрана, чтобы не сбрасываться при смене состояний.
        val composeText = remember { mutableStateOf("") }

        // Read once into a local so the when-branches below can smart-cast it to non-null.
        val ticket = state.ticket
        // While no ticket is present (loading, failed, or not yet fetched), the bar shows the
        // generic help title instead of the topic.
        val title = ticket?.topicTitle ?: s.help

        StackScaffold(
            title = title,
            onBack = remember(navigator) { { navigator.pop() } },
        ) {
            // Branch order matters. loading wins even when a ticket is already present, so a
            // reload replaces the thread with the loading screen.
            when {
                // The spinner fills the slot given by the scaffold and is centred in it.
                state.loading -> Box(it, contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = colors.primary)
                }
                // The full-screen error shows only when there is no ticket to fall back on. If a
                // ticket is loaded and state.error is set, control reaches the thread branch
                // instead, and that error is not drawn. orEmpty supplies the text because a
                // delegated property cannot be smart-cast.
                state.error != null && ticket == null -> Column(it.padding(24.dp)) {
                    ErrorBanner(state.error.orEmpty())
                    TextButton(onClick = { model.load(ticketId) }) { Text(s.retry) }
                }
                // A ticket with zero messages takes this branch, not the thread branch, so no
                // reply box is shown for it; only a retry is offered.
                ticket == null || ticket.messages.isEmpty() -> Column(it.padding(24.dp)) {
                    Text(s.empty, color = colors.onSurfaceVariant)
                    TextButton(onClick = { model.load(ticketId) }) { Text(s.retry) }
                }
                else -> Column(
                    modifier = it.fillMaxSize(),
                    verticalArrangement = Arrangement.Bottom,
                ) {
                    // Лента сообщений (реверс, чтобы последнее было внизу)
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .weight(1f),
                        contentPadding = PaddingValues(
                            horizontal = 16.dp,
                            vertical = 8.dp,
                        ),
                        reverseLayout = true,
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        // Reverse — начинаем с низа
                        val reversed = ticket.messages.reversed()
                        // Keys come from message ids, so ids must be unique within a ticket;
                        // Compose rejects duplicate keys in a lazy list. Together with
                        // reverseLayout, the reversed list puts the newest message at the bottom.
                        // For messages [a, b, c], the list is [c, b, a]: c is drawn lowest and a
                        // at the top. Each item's 4.dp Spacer adds to the 4.dp from spacedBy,
                        // giving 8.dp between bubbles.
                        itemsIndexed(reversed, key = { _, m -> m.id }) { index, msg ->
                            MessageBubble(msg, authorName = s.supportAuthorName, timeLabels = s.months)

                            // Spacer между сообщениями
                            Spacer(Modifier.height(4.dp))
                        }
                    }

                    // A failed reply shows above the composer, which keeps the text.
                    state.sendError?.let { error ->
                        Text(error, color = colors.error, fontSize = 12.sp,
                            modifier = Modifier.padding(horizontal = 16.dp))
                    }
                    // Composer внизу.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                horizontal = 16.dp,
                                vertical = 8.dp,
                            ),
                        verticalAlignment = Alignment.Bottom,
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // The field starts one line tall with a height of at least 56.dp and grows
                        // to four lines; after that it scrolls. Its text lives in screen-level
                        // state, not in the model.
                        OutlinedTextField(
                            value = composeText.value,
                            onValueChange = { composeText.value = it },
                            placeholder = {
                                Text(
                                    text = s.supportReplyHint,
                                    style = MaterialTheme.typography.bodyMedium,
                                    fontStyle = FontStyle.Normal,
                                    color = colors.onSurfaceVariant,
                                )
                            },
                            modifier = Modifier
                                .weight(1f)
                                .heightIn(min = 56.dp),
                            shape = RoundedCornerShape(14.dp),
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedContainerColor = colors.surface,
                                unfocusedContainerColor = colors.surface,
                                focusedBorderColor = colors.primary,
                                unfocusedBorderColor = colors.outlineVariant,
                            ),
                            textStyle = MaterialTheme.typography.bodyMedium,
                            minLines = 1,
                            maxLines = 4,
                        )
                        // Clicking is allowed only with non-blank text and no send in flight, so
                        // one message can't be sent twice in a row. The field is cleared once the
                        // reply is sent, so a failed send keeps the text.
                        Button(
                            onClick = {
                                model.reply(ticketId, composeText.value) { composeText.value = "" }
                            },
                            enabled = composeText.value.isNotBlank() && !state.sending,
                            colors = ButtonDefaults.buttonColors(
                                containerColor = colors.primary,
                                contentColor = colors.onPrimary,
                                disabledContainerColor = colors.primary.copy(alpha = 0.38f),
                                disabledContentColor = colors.onPrimary.copy(alpha = 0.38f),
                            ),
                            shape = RoundedCornerShape(14.dp),
                        ) {
                            // While a send is running, the button is disabled because of its
                            // enabled condition. In that case it shows an 18.dp spinner in place
                            // of the 24.dp check icon.
                            if (state.sending) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(18.dp),
                                    color = colors.onPrimary,
                                    strokeWidth = 2.dp,
                                )
                            } else {
                                // The content description comes from the localized send string, so
                                // screen readers announce the action even though the button shows
                                // only an icon.
                                Icon(
                                    imageVector = Icons.Default.Check,
                                    contentDescription = s.supportSend,
                                    modifier = Modifier.size(24.dp),
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one message as a rounded bubble with the formatted time beneath it; authorName and
 * timeLabels are passed in so this composable does not read LocalStrings itself.
 */
@Composable
fun MessageBubble(message: TicketMessage, authorName: String, timeLabels: List<String>) {
    val colors = MaterialTheme.colorScheme
    // Only the exact string "user" counts as the user. Any other author value, in any case or
    // spelling, is drawn as a support message on the left.
    val isUser = message.author == "user"

    // The outer column takes the full width so that horizontalAlignment can push the bubble and
    // its time to the right edge for the user and the left edge otherwise.
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = if (isUser) Alignment.End else Alignment.Start,
    ) {
        // The bubble is at most 280.dp wide. It is clipped before the background is drawn so the
        // fill follows the 16.dp corners, and the border is drawn with the same shape.
        Column(
            modifier = Modifier
                .widthIn(max = 280.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(if (isUser) colors.primary.copy(alpha = 0.22f) else DarkSurface)
                .border(
                    1.dp,
                    if (isUser) colors.primary.copy(alpha = 0.35f) else Color.White.copy(alpha = 0.07f),
                    RoundedCornerShape(16.dp),
                )
                .padding(12.dp),
        ) {
            // The author label appears only on support messages; the user's own bubbles have no
            // header.
            if (!isUser) {
                Text(
                    authorName,
                    color = colors.primary,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Black,
                )
                Spacer(Modifier.height(4.dp))
            }
            Text(
                message.text,
                color = Color.White,
                fontSize = 14.sp,
                lineHeight = 19.sp,
            )
        }
        // The time line is made from createdAt and the month labels passed in.
        val timeText = formatMessageTime(message.createdAt, timeLabels)
        // When formatting returns an empty string, both the 3.dp spacer and the time text are
        // skipped, so the bubble keeps no gap below it.
        if (timeText.isNotEmpty()) {
            Spacer(Modifier.height(3.dp))
            Text(
                timeText,
                color = colors.onSurfaceVariant.copy(alpha = 0.6f),
                fontSize = 10.sp,
            )
        }
    }
}
