package ru.milaria.app.ui.billing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ru.milaria.app.core.i18n.Strings
import ru.milaria.app.ui.components.EmptyState
import ru.milaria.app.ui.components.ErrorBanner

// Scaffold body of PaymentsScreen: spinner, error, empty hint or the payment list.
internal class PaymentsScreenBody(
    private val strings: Strings,
    private val uiState: State<PaymentsUiState>,
) {
    @Composable
    operator fun invoke(modifier: Modifier) {
        // The branches below test this one snapshot. Reading State.value here also makes the body
        // recompose whenever the state changes.
        val contentState = uiState.value
        Box(modifier.fillMaxSize()) {
            // Order sets priority: loading hides an error, an error hides the list, and the list
            // shows only when neither applies and it has entries.
            when {
                contentState.loading -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                contentState.error != null -> Box(Modifier.padding(24.dp).align(Alignment.Center)) {
                    ErrorBanner(contentState.error)
                }
                contentState.payments.isEmpty() -> EmptyState(
                    strings.noPayments,
                    strings.noPaymentsHint,
                    modifier = Modifier.align(Alignment.Center),
                )
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    val payments = uiState.value.payments
                    // Keys must be unique, because LazyColumn throws on a duplicate id. Stable
                    // keys keep each row's state when payments are reordered.
                    items(payments, key = { it.id }) { payment ->
                        PaymentRow(payment)
                    }
                }
            }
        }
    }

}
