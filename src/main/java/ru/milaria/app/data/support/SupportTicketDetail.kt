/*
 * Serializable support ticket with its messages; missing fields take defaults, but id is required.
 */
package ru.milaria.app.data.support

import kotlinx.serialization.Serializable

@Serializable
data class SupportTicketDetail(
    val id: Int,
    val topicTitle: String = "",
    val status: String = "open",
    val createdAt: String? = null,
    val messages: List<TicketMessage> = emptyList(),
)
