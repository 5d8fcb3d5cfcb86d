/*
 * Renders the negative prompt as a styled, editable text box bound to a shared MutableState, so
 * each keystroke is written straight back to that state and anything else reading it sees the new
 * text. The caller owns the state and must supply an AnimatedVisibilityScope when invoking it.
 */
package ru.milaria.app.ui.models

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.milaria.app.ui.theme.DarkSurface

/**
 * Negative prompt input field.
 */
internal class NegPromptField(
    private val negPrompt: MutableState<String>
) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope): Unit {
        // Order matters here: the first 8dp padding is spacing outside the box, clip comes before
        // background so the fill follows the rounded corners, the border is drawn over that fill,
        // and the last 14dp padding insets the text inside the border.
        val modifier: Modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 70.dp)
            .padding(top = 8.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(DarkSurface)
            .border(
                width = 1.dp,
                color = Color(0x33EF4444),
                shape = RoundedCornerShape(16.dp)
            )
            .padding(14.dp)
        // TopStart keeps the text pinned to the upper left when the 70dp minimum height is taller
        // than its lines.
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // With no decoration box, nothing shows when the value is empty; the displayed text
            // always comes from negPrompt, so an edit only appears once onValueChange stores it.
            BasicTextField(
                value = negPrompt.value,
                onValueChange = { negPrompt.value = it },
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(color = Color(0xFFFCA5A5), fontSize = 14.sp, fontWeight = FontWeight.SemiBold, lineHeight = 20.sp),
                cursorBrush = SolidColor(Color(0xFFEF4444))
            )
        }
    }
}
