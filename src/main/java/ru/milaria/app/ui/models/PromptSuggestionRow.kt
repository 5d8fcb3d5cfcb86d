/*
 * Emits one rounded, tappable pill per entry in strings.promptSuggestions, meant to sit inside a
 * flow row. Each pill shows its suggestion prefixed with "+ ", and a tap passes it to
 * addPromptSuggestion, which updates the shared prompt state.
 */
package ru.milaria.app.ui.models

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.milaria.app.core.i18n.Strings

/** Prompt suggestion pills. Tapping a suggestion appends it to the prompt. */
internal class PromptSuggestionRow(
    private val strings: Strings,
    private val prompt: MutableState<String>
) {
    @Composable
    operator fun invoke(flowRowScope: FlowRowScope): Unit {
        // Pills follow the list order; an empty list emits nothing.
        for (suggestion in strings.promptSuggestions) {
            Box(
                modifier = Modifier
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.06f))
                    .border(
                        width = 1.dp,
                        color = Color.White.copy(alpha = 0.08f),
                        shape = CircleShape
                    )
                    .clickable {
                        // clickable comes before the inner padding, so the padded area is also
                        // tappable.
                        addPromptSuggestion(suggestion, prompt)
                    }
                    .padding(horizontal = 12.dp, vertical = 6.dp)
            ) {
                Text(
                    text = "+ $suggestion",
                    color = Color.White.copy(alpha = 0.55f),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }

    private fun addPromptSuggestion(suggestion: String, prompt: MutableState<String>): Unit {
        // A blank prompt, including whitespace only, is replaced outright; otherwise the
        // suggestion is lowercased and appended after a comma, e.g. "a cat" plus "Neon Glow" gives
        // "a cat, neon glow". Tapping the same pill again appends it again.
        val next: String = if (prompt.value.isBlank()) {
            suggestion
        } else {
            "${prompt.value}, ${suggestion.lowercase()}"
        }
        prompt.value = next
    }
}
