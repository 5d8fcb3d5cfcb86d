/*
 * Serializable pair of a topic id and message text; both are required when decoding.
 */
package ru.milaria.app.data.support

import kotlinx.serialization.Serializable

@Serializable
data class CreateTicketRequest(
    val topicId: Int,
    val message: String,
)
