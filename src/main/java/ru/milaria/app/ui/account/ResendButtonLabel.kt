/*
 * Draws the resend button's text from the confirmEmail string, inside AccountProfileContent's
 * OutlinedButton.
 */
package ru.milaria.app.ui.account

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import ru.milaria.app.core.i18n.Strings

internal class ResendButtonLabel(private val s: Strings) {

    @Composable
    fun Content() {
        Text(s.confirmEmail)
    }
}
