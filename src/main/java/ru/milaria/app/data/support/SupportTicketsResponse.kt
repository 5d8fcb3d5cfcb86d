/*
 * Serializable wrapper for a ticket list, defaulting to empty when absent.
 */
package ru.milaria.app.data.support

import kotlinx.serialization.Serializable

@Serializable
data class SupportTicketsResponse(val tickets: List<SupportTicket> = emptyList())
