/*
 * Serializable id and status; if a field is absent when decoding, its default is used.
 */
package ru.milaria.app.data.support

import kotlinx.serialization.Serializable

@Serializable
data class CreateTicketResponse(
    val id: Int = 0,
    val status: String = "",
)
