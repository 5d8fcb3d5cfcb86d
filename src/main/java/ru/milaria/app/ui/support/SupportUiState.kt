/*
 * Screen state for the topic and ticket lists and for sending a new request; loading defaults to
 * true and both lists start empty.
 */
package ru.milaria.app.ui.support

import ru.milaria.app.data.support.SupportTicket
import ru.milaria.app.data.support.SupportTopic

data class SupportUiState(
    val loading: Boolean = true,
    val topics: List<SupportTopic> = emptyList(),
    val tickets: List<SupportTicket> = emptyList(),
    val error: String? = null,
    val sending: Boolean = false,
    val sent: Boolean = false,
    val sendError: String? = null,
)
