/*
 * Runs a training wizard screen: on construction it loads base models, and on submit it creates a
 * LoRA, uploads any photos, starts training and then calls back. Both flows run in the
 * screen-model scope and update one observable state by copying its current value, keeping load
 * errors and submit errors in separate fields.
 */
package ru.milaria.app.ui.models

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.milaria.app.core.apiErrorMessage
import ru.milaria.app.data.generation.GenerationRepository

class TrainWizardScreenModel(
    private val repo: GenerationRepository,
) : ScreenModel {

    private val _ui = MutableStateFlow(TrainUiState())
    val ui: StateFlow<TrainUiState> = _ui.asStateFlow()

    init { load() }

    fun load() {
        screenModelScope.launch {
            // Clearing error here means a successful retry leaves no stale load error behind.
            _ui.value = _ui.value.copy(loadingModels = true, error = null)
            runCatching {
                val models = repo.models().models
                _ui.value = _ui.value.copy(loadingModels = false, baseModels = models)
            }.onFailure { _ui.value = _ui.value.copy(loadingModels = false, error = it.apiErrorMessage()) }
        }
    }

    /**
     * Clears only submitError, so a load error stays until load() runs again.
     */
    fun clearError() { _ui.value = _ui.value.copy(submitError = null) }

    /**
     * Create the LoRA, upload local images, kick off training.
     * Calls onDone on success.
     */
    fun submit(name: String, baseModelId: Int, photos: List<ByteArray>, onDone: () -> Unit) {
        screenModelScope.launch {
            _ui.value = _ui.value.copy(submitting = true, submitError = null)
            try {
                runCatching {
                    val detail = repo.createLora(name = name, baseModelId = baseModelId)
                    // With no photos the upload is skipped but training still starts.
                    if (photos.isNotEmpty()) repo.uploadLoraImages(detail.id, photos)
                    repo.trainLora(detail.id)
                    // onDone runs inside runCatching, so an exception it throws becomes
                    // submitError.
                    onDone()
                }.onFailure { e ->
                    _ui.value = _ui.value.copy(submitError = e.apiErrorMessage())
                }
            } finally {
                // Resetting in finally clears submitting after both success and failure.
                _ui.value = _ui.value.copy(submitting = false)
            }
        }
    }
}
