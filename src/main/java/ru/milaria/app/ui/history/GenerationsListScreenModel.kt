/*
 * Keeps a state flow of the latest 50 generations for the history list and reloads it on every
 * realtime event or call to refresh. Each refresh marks loading, fetches, replaces the state and,
 * if any generation is still active, starts a 3-second polling loop. The poll job is kept in a
 * field so only one loop runs, and it stops once no entry is active.
 */
package ru.milaria.app.ui.history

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
import ru.milaria.app.data.generation.GenerationRepository
import ru.milaria.app.data.generation.GenerationSummary
import ru.milaria.app.data.realtime.RealtimeService

class GenerationsListScreenModel(
    private val repo: GenerationRepository,
    private val realtime: RealtimeService,
) : ScreenModel {

    private val _ui = MutableStateFlow(GenerationsListUiState())
    val ui: StateFlow<GenerationsListUiState> = _ui.asStateFlow()

    private var pollJob: Job? = null

    init {
        // Любое realtime-событие → перезагружаем список
        screenModelScope.launch {
            // Each event triggers a full refresh, whatever it carries.
            realtime.events.collect { _ -> refresh() }
        }
    }

    fun refresh() {
        screenModelScope.launch {
            _ui.value = _ui.value.copy(loading = true, error = null)
            try {
                val gens = repo.generations(limit = 50).generations
                // A new state is built rather than copied, so any earlier error is cleared along
                // with loading.
                _ui.value = GenerationsListUiState(loading = false, generations = gens)
                ensurePolling(gens)
            } catch (t: Throwable) {
                // On failure the previous list stays visible, and only loading and error change.
                _ui.value = _ui.value.copy(loading = false, error = t.apiErrorMessage())
            }
        }
    }

    // Опрашиваем список каждые 3 с, пока в нём есть активные генерации
    private fun ensurePolling(gens: List<GenerationSummary>) {
        if (gens.none { GenStatus.isActive(it.status) }) return
        // A running loop is reused, so repeated refreshes do not start extra polling loops.
        if (pollJob?.isActive == true) return
        pollJob = screenModelScope.launch {
            while (true) {
                delay(3_000)
                val fresh = try {
                    repo.generations(limit = 50).generations
                } catch (_: Throwable) {
                    // A failed poll leaves the state unchanged and is retried after the next
                    // 3-second delay.
                    null
                } ?: continue
                _ui.value = _ui.value.copy(generations = fresh)
                // Polling ends here, and a later refresh with active entries can start it again.
                if (fresh.none { GenStatus.isActive(it.status) }) break
            }
        }
    }
}
