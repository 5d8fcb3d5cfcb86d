/*
 * Shows the account e-mail, or a dash when no account is loaded, and its verification status. An
 * unverified account gets a button that calls the model's resendVerification, and a success banner
 * replaces it once state reports verificationSent. A verified account gets a small
 * primary-coloured label instead.
 */
package ru.milaria.app.ui.account

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.milaria.app.core.i18n.Strings
import ru.milaria.app.data.account.AccountProfile
import ru.milaria.app.ui.components.SuccessBanner

internal class AccountProfileContent(
    private val account: AccountProfile?,
    private val s: Strings,
    private val model: AccountScreenModel,
    private val state: State<AccountUiState>,
) {

    @Composable
    fun Content() {
        Text(account?.email ?: "—", fontWeight = FontWeight.Medium)
        // With a null account neither branch runs, so only the dash is shown.
        if (account != null && !account.verified) {
            Spacer(Modifier.height(8.dp))
            // Read through the State object at composition time, so the banner replaces the button
            // as soon as the flag changes.
            if (state.value.verificationSent) {
                SuccessBanner(s.verificationSent)
            } else {
                OutlinedButton(onClick = model::resendVerification) {
                    ResendButtonLabel(s).Content()
                }
            }
        } else if (account != null) {
            Text(
                s.verified,
                color = MaterialTheme.colorScheme.primary,
                fontSize = 13.sp,
            )
        }

    }
}
