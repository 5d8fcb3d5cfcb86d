/*
 * Promo screen snapshot, where successTokens or error is set once a redeem finishes.
 */
package ru.milaria.app.ui.promo

data class PromoUiState(
    val submitting: Boolean = false,
    val successTokens: Int? = null,
    val error: String? = null,
)
