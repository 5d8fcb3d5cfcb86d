package ru.milaria.app.ui.notifications

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.milaria.app.data.auth.AuthRepository
import ru.milaria.app.data.notifications.NotificationsApi

/**
 * Notification list; reading one or all hands the server's unread count to the profile, so the
 * bell badge follows. Deleting has no server call and only hides the item.
 */
class NotificationsScreenModel(
    private val api: NotificationsApi,
    private val auth: AuthRepository,
) : ScreenModel {
    private val _ui = MutableStateFlow(NotificationsUiState())
    val ui: StateFlow<NotificationsUiState> = _ui.asStateFlow()

    fun load() {
        screenModelScope.launch {
            _ui.value = _ui.value.copy(loading = true)
            val items = runCatching { api.list().items }.getOrDefault(_ui.value.items)
            _ui.value = NotificationsUiState(loading = false, items = items)
        }
    }

    fun markAsRead(id: Int) {
        screenModelScope.launch {
            runCatching { api.markRead(id) }.onSuccess { res ->
                _ui.value = _ui.value.copy(items = _ui.value.items.map { if (it.id == id) it.copy(unread = false) else it })
                auth.applyUnread(res.unread)
            }
        }
    }

    fun markAllRead() {
        screenModelScope.launch {
            runCatching { api.markAllRead() }.onSuccess { res ->
                _ui.value = _ui.value.copy(items = _ui.value.items.map { it.copy(unread = false) })
                auth.applyUnread(res.unread)
            }
        }
    }

    fun deleteNotification(id: Int) {
        _ui.value = _ui.value.copy(items = _ui.value.items.filterNot { it.id == id })
    }
}
