/*
 * Serializable record of one support ticket; fields absent from input decode to the defaults
 * below.
 */
package ru.milaria.app.data.support

import kotlinx.serialization.Serializable

/**
 * Only id lacks a default, so every construction or decoding must supply it.
 */
@Serializable
data class SupportTicket(
    val id: Int,
    val topicTitle: String = "",
    val type: String = "general",
    val preview: String = "",
    val status: String = "open",
    val hasUnread: Boolean = false,
    val createdAt: String? = null,
    val lastMessageAt: String? = null,
)
