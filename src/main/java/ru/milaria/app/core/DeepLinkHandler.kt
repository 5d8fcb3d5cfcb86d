package ru.milaria.app.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

// StateFlow-мост для deep-link маршрутов: платформенный код шлёт сюда строку собранного маршрута.
object DeepLinkHandler {
    private val _route = MutableStateFlow<String?>(null)
    val route: StateFlow<String?> = _route.asStateFlow()

    fun handle(route: String?) {
        // Null or blank routes are ignored, so they never overwrite a pending route.
        if (!route.isNullOrBlank()) _route.value = route
    }

    /**
     * Must be called after navigating, otherwise the same route stays in the StateFlow and is
     * replayed to new collectors.
     */
    fun consume() {
        _route.value = null
    }
}
