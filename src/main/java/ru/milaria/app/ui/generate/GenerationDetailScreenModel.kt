/*
 * Keeps the state of one generation current for a screen. `start` loads its detail once, then
 * keeps it fresh in two ways at the same time. A collector on realtime events reloads the full
 * detail when a done or failed event matches the id. A loop polls the lighter status call every
 * 2.5 seconds while the generation is still active. Both write into the shared generation flow,
 * which the screen observes together with loading and error.
 */
package ru.milaria.app.ui.generate

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.milaria.app.core.apiErrorMessage
import ru.milaria.app.data.generation.GenStatus
import ru.milaria.app.data.generation.GenerationDetail
import ru.milaria.app.data.generation.GenerationRepository
import ru.milaria.app.data.realtime.RealtimeEvent
import ru.milaria.app.data.realtime.RealtimeService

/**
 * Живой статус одной генерации: как только сервер закончил (или она упала),
 * мы это видим БЕЗ принудительного обновления — по realtime-событиям и по
 * страховочному опросу статуса раз в несколько секунд, пока генерация активна.
 */
class GenerationDetailScreenModel(
    private val repo: GenerationRepository,
    private val realtime: RealtimeService,
) : ScreenModel {
    private val _generation = MutableStateFlow<GenerationDetail?>(null)
    val generation: StateFlow<GenerationDetail?> = _generation.asStateFlow()

    private val _loading = MutableStateFlow(true)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private var loadJob: Job? = null
    private var realtimeJob: Job? = null
    private var currentId: Int? = null

    fun start(id: Int) {
        // Calling start again with the same id does nothing, so a repeated call does not restart
        // loading, collecting or polling.
        if (currentId == id) return
        currentId = id
        // A new id cancels both old jobs first, so results for the previous generation cannot
        // overwrite the freshly cleared state.
        realtimeJob?.cancel()
        loadJob?.cancel()
        _generation.value = null
        _error.value = null
        _loading.value = true

        realtimeJob = screenModelScope.launch {
            realtime.events.collect { event ->
                // Событие без jobId тоже считаем относящимся к этой генерации.
                val matched = when (event) {
                    is RealtimeEvent.GenerationDone -> event.jobId == id || event.jobId == null
                    is RealtimeEvent.GenerationFailed -> event.jobId == id || event.jobId == null
                    is RealtimeEvent.TokensUpdated -> false
                }
                if (matched) reload(id)
            }
        }

        loadJob = screenModelScope.launch {
            try {
                val detail = repo.generation(id)
                _generation.value = detail
                _loading.value = false
                // Polling runs inside loadJob, so cancelling that job in a later start also stops
                // the loop.
                if (GenStatus.isActive(detail.status)) poll(id)
            } catch (e: Throwable) {
                _error.value = e.apiErrorMessage()
                _loading.value = false
            }
        }
    }

    private suspend fun reload(id: Int) {
        // A failed reload is dropped and the last known detail stays shown.
        runCatching { repo.generation(id) }.getOrNull()?.let { _generation.value = it }
    }

    private suspend fun poll(id: Int) {
        while (true) {
            delay(2_500)
            val current = _generation.value
            if (current != null && (current.final || !GenStatus.isActive(current.status))) break
            runCatching { repo.status(id) }.getOrNull()?.let { s ->
                val base = _generation.value
                // Merges the status into the existing detail. A null error keeps the old message,
                // and an empty image list keeps the old images.
                _generation.value = base?.copy(
                    status = s.status,
                    final = s.final,
                    error = s.error ?: base.error,
                    images = if (s.images.isNotEmpty()) s.images else base.images,
                )
                // Ends polling as soon as the status response is final or no longer active,
                // without waiting another 2.5 seconds.
                if (s.final || !GenStatus.isActive(s.status)) return
            }
        }
    }
}
