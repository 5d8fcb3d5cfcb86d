/*
 * Holds one notification decoded by kotlinx.serialization; every field except id has a default, so
 * JSON lacking those keys still decodes.
 */
package ru.milaria.app.data.notifications

import kotlinx.serialization.Serializable

@Serializable
data class NotificationDto(
    val id: Int,
    val type: String = "info",
    val title: String = "",
    val body: String = "",
    val unread: Boolean = false,
    val createdAt: String? = null,
    val deepLink: String? = null,
)
