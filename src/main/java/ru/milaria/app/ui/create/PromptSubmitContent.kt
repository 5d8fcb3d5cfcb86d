/*
 * Draws a 32 dp rounded send button whose look follows the submitting flag: a small spinner on the
 * surface-variant colour while submitting, otherwise an upward arrow on the primary colour.
 */
package ru.milaria.app.ui.create

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import ru.milaria.app.data.generation.AiModelDto

/**
 * The prompt bar's send button, shown inside its AnimatedVisibility.
 */
@Composable
internal fun PromptSubmitContent(
  submitting: Boolean,
  cs: ColorScheme,
  selModel: AiModelDto?,
  onSubmit: () -> Unit
) {
		// Taps reach onSubmit only when a model is selected and no submission is running, so a
		// null selModel leaves the button drawn but inert.
		Box(
			modifier = Modifier
				.size(32.dp)
				.clip(shape = RoundedCornerShape(14.dp))
				.background(if (submitting) 
					cs.surfaceVariant 
				else 
					cs.primary)
				.clickable(
					enabled = selModel != null && !submitting,
					onClick = onSubmit
				),
			contentAlignment = Alignment.Center
		) {
			// Both branches draw in white whatever the colours in cs are.
			if (submitting) {
				CircularProgressIndicator(
					modifier = Modifier.size(16.dp),
					color = Color.White,
					strokeWidth = 2.dp
				)
			} else {
				// With a null content description, the arrow is treated as decorative and gets no
				// spoken label.
				Icon(
					imageVector = Icons.Filled.ArrowUpward,
					contentDescription = null,
					modifier = Modifier.size(18.dp),
					tint = Color.White
				)
			}
		}
	}
