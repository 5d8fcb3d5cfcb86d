/*
 * Keeps the state of one support ticket's dialog in a StateFlow and changes it from coroutines on
 * the screen model's scope. load fetches the ticket, while reply posts a trimmed message and then
 * fetches the ticket again. Failures become text through apiErrorMessage and go to error when
 * loading or to sendError when sending.
 */
package ru.milaria.app.ui.support

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.milaria.app.core.apiErrorMessage
import ru.milaria.app.data.support.SupportApi

/**
 * Детальный экран обращения: загрузка диалога, ответ пользователя.
 */
class SupportTicketScreenModel(private val api: SupportApi) : ScreenModel {
    private val _ui = MutableStateFlow(SupportTicketUiState())
    val ui: StateFlow<SupportTicketUiState> = _ui.asStateFlow()

    fun load(id: Int) {
        screenModelScope.launch {
            // The ticket already shown stays in place while loading, since copy keeps it.
            _ui.value = _ui.value.copy(loading = true, error = null)
            try {
                api.ticket(id).let { _ui.value = _ui.value.copy(loading = false, ticket = it) }
            } catch (e: Throwable) {
                _ui.value = _ui.value.copy(loading = false, error = e.apiErrorMessage())
            }
        }
    }

    fun reply(id: Int, message: String, onSent: () -> Unit) {
        // A blank message returns at once, with no request, no state change and no call to onSent.
        if (message.isBlank()) return
        screenModelScope.launch {
            _ui.value = _ui.value.copy(sending = true, sendError = null)
            try {
                api.reply(id, message.trim())
                // После ответа подтягиваем обновлённый диалог. The reply is sent even if that
                // refresh fails; the earlier dialog then stays.
                val ticket = runCatching { api.ticket(id) }.getOrNull()
                _ui.value = _ui.value.copy(sending = false, ticket = ticket ?: _ui.value.ticket)
                // Runs only after api.reply has succeeded, whether or not the refresh did.
                onSent()
            } catch (e: Throwable) {
                _ui.value = _ui.value.copy(sending = false, sendError = e.apiErrorMessage())
            }
        }
    }
}
