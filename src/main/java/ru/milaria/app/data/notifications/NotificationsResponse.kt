package ru.milaria.app.data.notifications

import kotlinx.serialization.Serializable

@Serializable
data class NotificationsResponse(val items: List<NotificationDto> = emptyList())

/** The unread count after a read or read-all. */
@Serializable
data class UnreadCountResponse(val unread: Int = 0)
