/*
 * Support-screen state holder: load fills one observable UI state with topics fetched for the
 * current language code plus the ticket list, and send creates a ticket and then refreshes that
 * list. Topic-fetch and create failures surface as error text, while ticket-list failures fall
 * back quietly.
 */
package ru.milaria.app.ui.support

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.milaria.app.core.apiErrorMessage
import ru.milaria.app.core.i18n.LanguageController
import ru.milaria.app.data.support.SupportApi

class SupportScreenModel(
    private val api: SupportApi,
) : ScreenModel {

    private val _ui = MutableStateFlow(SupportUiState())
    val ui: StateFlow<SupportUiState> = _ui.asStateFlow()

    fun load() {
        screenModelScope.launch {
            _ui.value = _ui.value.copy(loading = true, error = null)
            try {
                val lang = LanguageController.current().code
                val topics = api.topics(lang).topics
                // A failed ticket fetch yields an empty list instead of aborting the load, so
                // topics still appear.
                val tickets = runCatching { api.tickets().tickets }.getOrDefault(emptyList())
                _ui.value = _ui.value.copy(loading = false, topics = topics, tickets = tickets)
            } catch (t: Throwable) {
                _ui.value = _ui.value.copy(loading = false, error = apiErrorMessage(t))
            }
        }
    }

    fun send(topicId: Int, message: String) {
        // Blank input is dropped before any state change, so sending never turns true for it.
        if (message.isBlank()) return
        screenModelScope.launch {
            _ui.value = _ui.value.copy(sending = true, sendError = null)
            try {
                api.createTicket(topicId, message.trim())
                // If the refresh fails after a successful create, the earlier tickets are kept and
                // the send still counts as sent.
                val tickets = runCatching { api.tickets().tickets }.getOrDefault(_ui.value.tickets)
                _ui.value = _ui.value.copy(sending = false, sent = true, tickets = tickets)
            } catch (t: Throwable) {
                _ui.value = _ui.value.copy(sending = false, sendError = apiErrorMessage(t))
            }
        }
    }

    /** Сбрасывает флаг только что отправленного. */
    fun clearSent() { _ui.value = _ui.value.copy(sent = false) }
}
