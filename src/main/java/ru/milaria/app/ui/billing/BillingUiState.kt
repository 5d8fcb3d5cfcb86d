package ru.milaria.app.ui.billing

import ru.milaria.app.data.billing.CurrentSubscription
import ru.milaria.app.data.billing.SubscriptionPlanDto
import ru.milaria.app.data.billing.TokenPackDto

/** UI state of the billing screen. [processingId] is the key of the checkout currently in progress. */
data class BillingUiState(
    val loading: Boolean = true,
    val current: CurrentSubscription? = null,
    val plans: List<SubscriptionPlanDto> = emptyList(),
    val packs: List<TokenPackDto> = emptyList(),
    val error: String? = null,
    val checkoutError: String? = null,
    val processingId: String? = null,
)
