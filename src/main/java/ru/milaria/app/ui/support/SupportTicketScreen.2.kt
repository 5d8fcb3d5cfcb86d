package ru.milaria.app.ui.support

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.milaria.app.core.formatMessageTime
import ru.milaria.app.data.support.TicketMessage

@Composable
fun MessageBubble(message: TicketMessage, authorName: String, timeLabels: List<String>) {
    val colors = MaterialTheme.colorScheme
    // Only an author of exactly "user" is drawn as the user's own bubble; any other value,
    // including differently cased text, gets the left-aligned style with a name label.
    val isUser = message.author == "user"

    // Full width lets horizontalAlignment push the bubble to the right edge for the user and the
    // left edge otherwise.
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = if (isUser) Alignment.End else Alignment.Start,
    ) {
        // Bubbles never grow past 280dp, so long text wraps.
        Column(
            modifier = Modifier
                .widthIn(max = 280.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(if (isUser) colors.primary.copy(alpha = 0.22f) else Color(0xFF131720))
                .border(
                    1.dp,
                    if (isUser) colors.primary.copy(alpha = 0.35f) else Color.White.copy(alpha = 0.07f),
                    RoundedCornerShape(16.dp),
                )
                .padding(12.dp),
        ) {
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
        val timeText = formatMessageTime(message.createdAt, timeLabels)
        // An empty time label drops both the spacer and the text, so the bubble leaves no gap
        // beneath it.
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
