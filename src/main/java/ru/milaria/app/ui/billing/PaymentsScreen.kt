/*
 * Shows the payment history screen. PaymentsScreen gets PaymentsScreenModel, collects its ui flow
 * as state, and passes that state and the localized strings to PaymentsScreenBody inside a
 * StackScaffold whose back action pops the navigator. PaymentRow draws one payment as a card with
 * its purpose, date, price and status. Two helpers match the lowercased status against fixed word
 * sets to choose its label and color.
 */
package ru.milaria.app.ui.billing

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

import ru.milaria.app.core.formatPrice
import ru.milaria.app.core.i18n.Strings
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.core.koinScreenModel
import ru.milaria.app.data.billing.PaymentDto
import ru.milaria.app.ui.components.StackScaffold

/** Payment history, opened from the subscription screen. */
object PaymentsScreen : Screen {
    @Composable
    override fun Content() {
        val nav = LocalNavigator.currentOrThrow
        val model = koinScreenModel<PaymentsScreenModel>()
        // The collected state triggers recomposition each time model.ui emits, so the body always
        // shows the latest list.
        val state = model.ui.collectAsState()
        val strings = LocalStrings.current
        StackScaffold(strings.paymentsHistory, onBack = { nav.pop() }) { modifier ->
            PaymentsScreenBody(strings, state)(modifier)
        }
    }
}

@Composable
internal fun PaymentRow(payment: PaymentDto) {
    val s = LocalStrings.current
    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight gives the left column all the leftover width, which pushes the amount
            // column to the right edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(payment.purpose, fontWeight = FontWeight.Medium)
                Text(
                    payment.createdAt.take(10),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp
                )
            }
            Column(horizontalAlignment = Alignment.End) {
                Text(
                    formatPrice(payment.amount, payment.currency),
                    fontWeight = FontWeight.SemiBold
                )
                Text(
                    statusLabel(payment.status, s),
                    color = statusColor(payment.status),
                    fontSize = 12.sp
                )
            }
        }
    }
}

@Composable
private fun statusColor(status: String): Color {
    // Lowercasing lets "PAID" and "Paid" match "paid". Statuses like "pending" fall to the neutral
    // color, even though they get their own label.
    return when (status.lowercase()) {
        "success", "completed", "paid", "succeeded" -> MaterialTheme.colorScheme.primary
        "failed", "canceled", "cancelled" -> MaterialTheme.colorScheme.error
        else -> MaterialTheme.colorScheme.onSurfaceVariant
    }
}

private fun statusLabel(status: String, s: Strings): String {
    // Unknown statuses are shown as their raw text, so "refunded" appears unchanged and not
    // translated.
    return when (status.lowercase()) {
        "success", "completed", "paid", "succeeded" -> s.paid
        "failed" -> s.error
        "pending", "new", "processing" -> s.processing
        "canceled", "cancelled" -> s.canceledMale
        else -> status
    }
}
