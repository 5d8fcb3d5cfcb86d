/*
 * Screen state for one ticket: loading defaults to true, and ticket stays null until a fetch
 * succeeds.
 */
package ru.milaria.app.ui.support

import ru.milaria.app.data.support.SupportTicketDetail

data class SupportTicketUiState(
    val loading: Boolean = true,
    val ticket: SupportTicketDetail? = null,
    val error: String? = null,
    // Отправка ответа.
    val sending: Boolean = false,
    val sendError: String? = null,
)
