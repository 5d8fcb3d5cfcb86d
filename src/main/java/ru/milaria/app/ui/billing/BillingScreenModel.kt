package ru.milaria.app.ui.billing

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.milaria.app.core.UrlOpener
import ru.milaria.app.core.apiErrorMessage
import ru.milaria.app.core.i18n.LanguageController
import ru.milaria.app.core.i18n.stringsFor
import ru.milaria.app.data.auth.AuthRepository
import ru.milaria.app.data.billing.BillingApi

/**
 * Drives the billing screen: loads the current subscription + the catalogue, and kicks off a
 * payment checkout whose payment URL the model opens via [UrlOpener].
 */
class BillingScreenModel(
    private val api: BillingApi,
    private val urlOpener: UrlOpener,
    private val auth: AuthRepository,
) : ScreenModel {

    private val _ui = MutableStateFlow(BillingUiState())
    val ui: StateFlow<BillingUiState> = _ui.asStateFlow()

    // Plan-code → id, built from the pricing catalogue (plans are bought by code but checked out by id).
    private var planCodeToId: Map<String, Int> = emptyMap()

    init {
        load()
    }

    fun load() {
        screenModelScope.launch {
            _ui.value = _ui.value.copy(loading = true, error = null)
            runCatching {
                val sub = api.subscription()
                val pricing = api.pricing()
                // Replaced only once both calls succeed; on failure the previous mapping stays,
                // and duplicate codes keep the last id.
                planCodeToId = pricing.plans.associate { it.code to it.id }
                // Builds a fresh state rather than copying, which also clears any earlier
                // checkoutError and processingId.
                _ui.value = BillingUiState(
                    loading = false,
                    current = sub.current,
                    plans = sub.plans,
                    packs = pricing.tokenPacks,
                )
            }.onFailure { _ui.value = _ui.value.copy(loading = false, error = apiErrorMessage(it)) }
        }
    }

    /** Starts a checkout for a plan, looked up by its code; unknown codes are ignored. */
    fun buyPlan(planCode: String) {
        // Before the first successful load the map is empty, so every plan purchase is silently
        // dropped.
        val id = planCodeToId[planCode] ?: return
        // The key combines type and code so a plan and a pack with the same id never share a
        // processing marker.
        checkout(type = "plan", id = id, key = "plan:$planCode")
    }

    /** Starts a checkout for a token pack by id. */
    fun buyPack(id: Int) {
        checkout(type = "pack", id = id, key = "pack:$id")
    }

    private fun checkout(type: String, id: Int, key: String) {
        screenModelScope.launch {
            _ui.value = _ui.value.copy(processingId = key, checkoutError = null)
            try {
                runCatching {
                    val url = api.checkout(type, id).paymentUrl
                    // A null paymentUrl with no exception still needs a visible error, so a
                    // generic localized message is shown.
                    if (url != null) urlOpener.open(url) else _ui.value = _ui.value.copy(
                        checkoutError = stringsFor(LanguageController.current()).checkoutFailed,
                    )
                }.onFailure {
                    _ui.value = _ui.value.copy(checkoutError = apiErrorMessage(it))
                }
            } finally {
                // Runs even when the request throws, so the processing marker never stays set and
                // the button unlocks after every attempt.
                _ui.value = _ui.value.copy(processingId = null)
            }
        }
    }

    /** Re-pulls the auth profile to refresh the balance. */
    fun refreshBalance() {
        auth.loadMe()
    }
}
