/*
 * Draws code entry as six boxes over one BasicTextField. The field holds the real string, and its
 * decoration box draws one digit per box, highlighting where the next digit goes.
 * rememberResendCountdown gives the seconds left before a resend. It ticks once a second and
 * restarts when its key changes.
 */
package ru.milaria.app.ui.auth

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import ru.milaria.app.core.i18n.LocalStrings

/** Length of the emailed codes. */
internal const val CODE_LENGTH = 6

/** Six boxes for an emailed code; input is cut to six digits. */
@Composable
fun OtpInput(value: String, onValueChange: (String) -> Unit, enabled: Boolean, isError: Boolean) {
    val cs = MaterialTheme.colorScheme
    // The label is read here because the semantics block is not composable and cannot read
    // LocalStrings itself.
    val label = LocalStrings.current.code
    // Edits are filtered and then cut, so pasting "12-34 567" yields "123456". The value passed in
    // is drawn as given, but only indices 0 to 5 get a box.
    BasicTextField(
        value = value,
        onValueChange = { onValueChange(it.filter(Char::isDigit).take(CODE_LENGTH)) },
        modifier = Modifier.fillMaxWidth().semantics { contentDescription = label },
        enabled = enabled,
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
        decorationBox = {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                for (i in 0 until CODE_LENGTH) {
                    // An error outlines every box. Otherwise the box at value.length is
                    // highlighted, so "123" lights the fourth box. Once six digits are in, no box
                    // matches and none is highlighted.
                    val color = when {
                        isError -> cs.error
                        i == value.length -> cs.primary
                        else -> cs.outline
                    }
                    Box(
                        Modifier.weight(1f).aspectRatio(0.85f).border(1.5.dp, color, RoundedCornerShape(12.dp)),
                        contentAlignment = Alignment.Center,
                    ) {
                        // getOrNull yields null past the entered digits, so those boxes show an
                        // empty string.
                        Text(value.getOrNull(i)?.toString().orEmpty(), color = cs.onSurface, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        },
    )
}

/** Seconds left of a [seconds]-long countdown that restarts whenever [key] changes. */
@Composable
fun rememberResendCountdown(seconds: Int, key: Any?): Int {
    // Both the state and the effect are keyed on key, so a new key resets left to seconds and
    // starts a fresh loop that replaces the old one.
    var left by remember(key) { mutableIntStateOf(seconds) }
    LaunchedEffect(key) {
        // With seconds = 60, the value read by callers drops from 60 to 0 over about a minute, and
        // then the loop ends. A start of 0 or less never ticks. Leaving composition cancels the
        // loop.
        while (left > 0) {
            delay(1000)
            left--
        }
    }
    return left
}
