/*
 * Loads LoRA projects from the repository into observable UI state and keeps that state current by
 * polling. refresh runs on creation and on demand. After each successful load it calls
 * ensurePolling, which starts a reload loop every POLL_MS only when some project is still in
 * progress and no loop is active.
 */
package ru.milaria.app.ui.models

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.milaria.app.core.apiErrorMessage
import ru.milaria.app.data.generation.GenerationRepository
import ru.milaria.app.data.generation.LoraProject

class MyModelsScreenModel(
    private val repo: GenerationRepository
) : ScreenModel {

    private val _ui = MutableStateFlow(MyModelsUiState())
    val ui: StateFlow<MyModelsUiState> = _ui.asStateFlow()

    private var pollJob: Job? = null

    init {
        refresh()
    }

    fun refresh() {
        screenModelScope.launch {
            _ui.value = _ui.value.copy(loading = true, error = null)
            runCatching { repo.loras() }
                .onSuccess { resp ->
                    val projects = resp.projects
                    // A whole new state replaces the old one rather than a copy.
                    _ui.value = MyModelsUiState(
                        loading = false,
                        projects = projects
                    )
                    ensurePolling(projects)
                }
                .onFailure { e ->
                    _ui.value = _ui.value.copy(loading = false, error = e.apiErrorMessage())
                }
        }
    }

    private fun ensurePolling(projects: List<LoraProject>) {
        // A project is in progress if busy is set or its status is in trainingStatuses; for
        // example, busy false with status "queued" still starts polling.
        val anyBusy = projects.any { it.busy || isTraining(it.status) }
        if (!anyBusy) return
        // Returning here keeps repeated refreshes from stacking several poll loops.
        if (pollJob?.isActive == true) return
        pollJob = screenModelScope.launch {
            while (true) {
                delay(POLL_MS)
                // A failed poll is skipped and retried after the next delay, so errors neither end
                // the loop nor reach the error field.
                val list = runCatching { repo.loras().projects }.getOrNull() ?: continue
                _ui.value = _ui.value.copy(projects = list)
                // The loop ends once nothing is in progress, and a later refresh can start it
                // again.
                if (list.none { it.busy || isTraining(it.status) }) return@launch
            }
        }
    }

    companion object {
        private const val POLL_MS: Long = 5_000

        /**
         * Matching is exact and case-sensitive, so a status in neither set counts as neither
         * training nor ready.
         */
        private val trainingStatuses = setOf("training", "pending", "queued", "running", "processing")
        private val readyStatuses = setOf("ready", "done", "completed", "trained")

        fun isTraining(status: String): Boolean = status in trainingStatuses

        fun isReady(status: String): Boolean = status in readyStatuses
    }
}
