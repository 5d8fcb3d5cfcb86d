/*
 * A Voyager screen that either opens a help ticket or requests a feature, depending on the feature
 * flag, and lists the user's existing tickets. State comes from SupportScreenModel's ui flow, and
 * load() is started when the screen enters composition. The chosen topic and the draft message
 * live in local remembered state. Sending hands the topic id and text to model.send; when the
 * model later reports ui.sent, the draft is cleared and clearSent resets the flag. Tapping a
 * ticket pushes SupportTicketScreen, and TicketRow draws each ticket card.
 */
package ru.milaria.app.ui.support

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import ru.milaria.app.core.formatRelativeDate
import ru.milaria.app.core.koinScreenModel
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.data.support.SupportTicket
import ru.milaria.app.ui.components.ErrorBanner
import ru.milaria.app.ui.components.StackScaffold
import ru.milaria.app.ui.theme.DarkOnSurfaceVariant
import ru.milaria.app.ui.theme.DarkSurface

/** Help (new support ticket) and Request a feature — one screen, two modes:
 *  topic chips (filtered to feature topics in feature mode) + message composer + your tickets. */
data class SupportScreen(val feature: Boolean = false) : Screen {

    /**
     * Each mode gets its own key, so feature = true yields "support-feature" and the default
     * yields "support-help", and the two modes are not treated as the same screen.
     */
    override val key: String
        get() = "support-" + (if (feature) "feature" else "help")

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val model = koinScreenModel<SupportScreenModel>()
        val ui by model.ui.collectAsState()
        val s = LocalStrings.current
        val colors = MaterialTheme.colorScheme
        // Keyed on Unit, so load() runs once each time Content enters composition, not on every
        // recomposition.
        LaunchedEffect(Unit) { model.load() }

        // Stays null until the topics list arrives. While it is null, canSend is false.
        var topicId by remember { mutableStateOf<Int?>(null) }
        var message by remember { mutableStateOf("") }
        // In feature mode only topics whose type is "feature" are kept. If none match, the full
        // list is used instead, so three topics with no feature type still show all three chips.
        // The list is recomputed only when ui.topics or feature changes.
        val topics = remember(ui.topics, feature) {
            ui.topics.let { if (feature) it.filter { t -> t.type == "feature" }.ifEmpty { ui.topics } else it }
        }
        // Preselects the first topic only when nothing is selected, so a user's choice survives a
        // later topics update. If topics is empty, the selection stays null.
        LaunchedEffect(topics) { if (topicId == null) topicId = topics.firstOrNull()?.id }
        // Keyed on ui.sent, so this runs when the flag turns true after a successful send. It
        // empties the draft and calls clearSent so the flag drops back to false. The next success
        // can then change the key and fire this effect again.
        LaunchedEffect(ui.sent) { if (ui.sent) { message = ""; model.clearSent() } }

        StackScaffold(
            title = if (feature) s.requestFeature else s.help,
            onBack = { navigator.pop() },
        ) { contentModifier ->
            when {
                // Loading is checked first, so a spinner replaces the whole form even if an error
                // is also present.
                ui.loading -> Box(contentModifier, contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = colors.primary)
                }
                // A load error replaces the whole form, unlike sendError, which is shown under the
                // composer.
                ui.error != null -> Box(contentModifier.padding(24.dp), contentAlignment = Alignment.Center) {
                    ErrorBanner(ui.error!!)
                }
                else -> Column(
                    modifier = contentModifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The section header and the chips are drawn only when there is at least one
                    // topic to choose.
                    if (topics.isNotEmpty()) {
                        Text(
                            s.supportChooseTopic.uppercase(),
                            fontSize = 11.sp, fontWeight = FontWeight.Black,
                            letterSpacing = 1.2.sp, color = DarkOnSurfaceVariant,
                        )
                        Spacer(Modifier.height(8.dp))
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            items(topics) { t ->
                                val selected = topicId == t.id
                                // A chip uses the primary colour when its id equals topicId.
                                // Tapping it makes that topic the one passed to send.
                                Box(
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(12.dp))
                                        .background(if (selected) colors.primary else Color.White.copy(alpha = 0.06f))
                                        .clickable { topicId = t.id }
                                        .padding(horizontal = 14.dp, vertical = 8.dp),
                                ) {
                                    Text(
                                        t.title, fontSize = 13.sp, fontWeight = FontWeight.Bold,
                                        color = if (selected) Color.White else colors.onSurfaceVariant,
                                    )
                                }
                            }
                        }
                        Spacer(Modifier.height(16.dp))
                    }

                    // The Box stacks its children, so the hint text below is drawn over the empty
                    // field as a placeholder.
                    Box(
                        modifier = Modifier.fillMaxWidth().heightIn(min = 120.dp)
                            .clip(RoundedCornerShape(16.dp)).background(DarkSurface)
                            .border(1.dp, Color.White.copy(alpha = 0.07f), RoundedCornerShape(16.dp))
                            .padding(16.dp),
                    ) {
                        BasicTextField(
                            value = message,
                            onValueChange = { message = it },
                            modifier = Modifier.fillMaxWidth(),
                            textStyle = TextStyle(Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, lineHeight = 20.sp),
                            cursorBrush = SolidColor(colors.primary),
                        )
                        // The hint is hidden as soon as any character is typed. Whitespace alone
                        // therefore hides it, even though the send button stays disabled.
                        if (message.isEmpty()) {
                            Text(
                                if (feature) s.featureMessageHint else s.supportMessageHint,
                                fontSize = 14.sp, fontWeight = FontWeight.SemiBold, color = Color(0xFF4A5568),
                            )
                        }
                    }

                    // Shown only while the model reports a send failure. The form and the draft
                    // stay in place, so the user can retry.
                    if (ui.sendError != null) {
                        Spacer(Modifier.height(8.dp))
                        Text(ui.sendError!!, fontSize = 12.sp, color = colors.error)
                    }
                    Spacer(Modifier.height(12.dp))

                    // Sending needs non-blank text, a selected topic and no send in flight. For
                    // example, a message of only spaces keeps the button disabled.
                    val canSend = message.isNotBlank() && topicId != null && !ui.sending
                    // The click is disabled unless canSend holds. topicId?.let unwraps the
                    // nullable state before the call, and the message is passed exactly as typed,
                    // without trimming.
                    Box(
                        modifier = Modifier.fillMaxWidth().height(50.dp)
                            .clip(RoundedCornerShape(16.dp))
                            .background(if (canSend) colors.primary else Color.White.copy(alpha = 0.07f))
                            .clickable(enabled = canSend) { topicId?.let { model.send(it, message) } },
                        contentAlignment = Alignment.Center,
                    ) {
                        // While a send is in flight, a small spinner takes the place of the label.
                        if (ui.sending) CircularProgressIndicator(
                            modifier = Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp,
                        ) else Text(
                            s.supportSend, fontSize = 15.sp, fontWeight = FontWeight.Black,
                            color = if (canSend) Color.White else colors.onSurfaceVariant,
                        )
                    }

                    // The ticket list appears only when the model has at least one ticket.
                    if (ui.tickets.isNotEmpty()) {
                        Spacer(Modifier.height(24.dp))
                        Text(
                            s.supportYourTickets.uppercase(),
                            fontSize = 11.sp, fontWeight = FontWeight.Black,
                            letterSpacing = 1.2.sp, color = DarkOnSurfaceVariant,
                        )
                        Spacer(Modifier.height(8.dp))
                        // Each row pushes the detail screen for that ticket's id onto the
                        // navigator.
                        ui.tickets.forEach { t ->
                            TicketRow(t) { navigator.push(SupportTicketScreen(t.id)) }
                            Spacer(Modifier.height(8.dp))
                        }
                    }
                    Spacer(Modifier.height(24.dp))
                }
            }
        }
    }
}

/** One of the user's tickets: topic, status, date of the last message and its preview. */
@Composable
private fun TicketRow(ticket: SupportTicket, onClick: () -> Unit) {
    val s = LocalStrings.current
    val colors = MaterialTheme.colorScheme
    // Unknown statuses are shown as received.
    val status = when (ticket.status) {
        "open" -> s.statusOpen
        "answered" -> s.statusAnswered
        "closed" -> s.statusClosed
        else -> ticket.status
    }
    // The whole card is clickable and calls the onClick passed in by the caller.
    Column(
        modifier = Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(16.dp)).background(DarkSurface)
            .border(1.dp, Color.White.copy(alpha = 0.07f), RoundedCornerShape(16.dp))
            .clickable(onClick = onClick)
            .padding(14.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the topic title the remaining width, so the status label keeps its
            // natural size at the right end.
            Text(
                ticket.topicTitle, Modifier.weight(1f),
                fontSize = 14.sp, fontWeight = FontWeight.Bold, color = Color.White,
            )
            Text(status, fontSize = 12.sp, fontWeight = FontWeight.Bold, color = colors.primary)
        }
        // Uses the time of the last message, falling back to the creation time when lastMessageAt
        // is null.
        val date = formatRelativeDate(ticket.lastMessageAt ?: ticket.createdAt, s.today, s.yesterday)
        // When the formatted date comes back empty, no date line is drawn.
        if (date.isNotEmpty()) Text(date, fontSize = 11.sp, color = colors.onSurfaceVariant)
        // The preview and its spacer appear only for a non-empty preview, capped at two lines.
        if (ticket.preview.isNotEmpty()) {
            Spacer(Modifier.height(4.dp))
            Text(ticket.preview, fontSize = 13.sp, color = colors.onSurfaceVariant, maxLines = 2)
        }
    }
}
