package ru.milaria.app.ui.notifications

import ru.milaria.app.data.notifications.NotificationDto

data class NotificationsUiState(
    val loading: Boolean = true,
    val items: List<NotificationDto> = emptyList(),
)
