package ru.milaria.app.ui.generate

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.json.JsonObject
import ru.milaria.app.core.apiErrorMessage
import ru.milaria.app.data.auth.AuthRepository
import ru.milaria.app.data.generation.GenerationRepository

/**
 * Загружает каталог (модели + LoRA + размер скидки при пакетной генерации) и отправляет запрос
 * на создание генерации. `submitting`/`submitError` — состояние отправки.
 */
class GenerateScreenModel(
    private val repo: GenerationRepository,
    private val auth: AuthRepository,
) : ScreenModel {
    private val _ui = MutableStateFlow(GenerateUiState())
    val ui: StateFlow<GenerateUiState> = _ui.asStateFlow()

    private val _submitting = MutableStateFlow(false)
    val submitting: StateFlow<Boolean> = _submitting.asStateFlow()

    private val _submitError = MutableStateFlow<String?>(null)
    val submitError: StateFlow<String?> = _submitError.asStateFlow()

    init {
        load()
    }

    fun load() {
        screenModelScope.launch {
            _ui.value = _ui.value.copy(loading = true, error = null)
            try {
                // Unlike the LoRA list, a failure here aborts the whole load and sets error.
                val d = repo.models()
                // Сбой загрузки списка LoRA не блокирует загрузку каталога — список остаётся пустым.
                val loras = runCatching { repo.loras().loras }.getOrElse { emptyList() }
                // Builds a fresh state rather than copying, so any earlier load error is dropped
                // along with the loading flag.
                _ui.value = GenerateUiState(
                    loading = false,
                    models = d.models,
                    loras = loras,
                    batchDiscount = d.batchDiscount,
                )
            } catch (e: Throwable) {
                // Keeps any previously loaded lists so the screen can still show them beside the
                // error.
                _ui.value = _ui.value.copy(loading = false, error = e.apiErrorMessage())
            }
        }
    }

    fun clearSubmitError() {
        _submitError.value = null
    }

    /** Создаёт генерацию и передаёт её id в [onCreated]. */
    fun submit(body: JsonObject, onCreated: (Int) -> Unit) {
        screenModelScope.launch {
            _submitting.value = true
            _submitError.value = null
            try {
                val detail = repo.create(body)
                // Starts a background reload of the user data; it never throws, so onCreated
                // always follows a created generation.
                auth.loadMe() // обновить данные текущего пользователя
                onCreated(detail.id)
            } catch (e: Throwable) {
                _submitError.value = e.apiErrorMessage()
            } finally {
                // Resets on success and failure alike.
                _submitting.value = false
            }
        }
    }
}
