/*
 * One serializable ticket message, where an absent author becomes "user", text becomes empty and
 * createdAt becomes null.
 */
package ru.milaria.app.data.support

import kotlinx.serialization.Serializable

@Serializable
data class TicketMessage(
    val id: Int,
    val author: String = "user",
    val text: String = "",
    val createdAt: String? = null,
)
