/*
 * Holds the state of a style detail screen and sends generation requests for that style. load puts
 * the style and the model list into one StateFlow, and generate reads both back from it, so
 * generate does nothing until a load has set the detail and at least one model exists. With
 * images, generate uploads each one and adds the asset ids to the request JSON, then creates the
 * generation, reloads the profile and passes the new id to the caller. Failures become messages in
 * the state instead of escaping.
 */
package ru.milaria.app.ui.models

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import ru.milaria.app.core.apiErrorMessage
import ru.milaria.app.data.auth.AuthRepository
import ru.milaria.app.data.generation.GenerationRepository

class ModelDetailScreenModel(
    private val repo: GenerationRepository,
    private val auth: AuthRepository,
) : ScreenModel {

    /**
     * Every update copies the current value, so fields written by load and by generate keep each
     * other's values.
     */
    private val _ui = MutableStateFlow(ModelDetailUiState())
    val ui: StateFlow<ModelDetailUiState> = _ui.asStateFlow()

    fun load(styleId: Int) {
        screenModelScope.launch {
            // If repo.style fails, detail and models from an earlier load stay in place and only
            // error is set.
            _ui.value = _ui.value.copy(loading = true, error = null)
            try {
                val d = repo.style(styleId)
                // Ошибка загрузки списка моделей не мешает показу стиля — тогда список пуст.
                val models = runCatching { repo.models().models }.getOrDefault(emptyList())
                _ui.value = _ui.value.copy(loading = false, detail = d, models = models)
            } catch (e: Throwable) {
                _ui.value = _ui.value.copy(loading = false, error = e.apiErrorMessage())
            }
        }
    }

    fun clearSubmitError() {
        _ui.value = _ui.value.copy(submitError = null)
    }

    /**
     * @param transformImages все выбранные картинки; пусто — только text→image.
     */
    fun generate(
        prompt: String,
        negativePrompt: String,
        transformImages: List<ByteArray>,
        onCreated: (generationId: Int) -> Unit,
    ) {
        // Without a loaded style the call is ignored and no error is shown.
        val d = _ui.value.detail ?: return
        val isTransform = transformImages.isNotEmpty()
        // text→image — первая модель из списка; transform — первая модель с referenceImagesMax > 0, иначе первая из списка
        val firstModelId =
            if (!isTransform) {
                _ui.value.models.firstOrNull()?.id
            } else {
                _ui.value.models.firstOrNull { it.referenceImagesMax > 0 }?.id
                    ?: _ui.value.models.firstOrNull()?.id
            } ?: return
        screenModelScope.launch {
            _ui.value = _ui.value.copy(submitting = true, submitError = null)
            try {
                // A blank prompt such as "  " becomes the style name.
                val promptText = prompt.ifBlank { d.name }
                val base = buildJsonObject {
                    put("modelId", JsonPrimitive(firstModelId))
                    put("styleId", JsonPrimitive(d.id))
                    put("prompt", JsonPrimitive(promptText))
                    if (d.supportsNegativePrompt && negativePrompt.isNotBlank()) {
                        put("negativePrompt", JsonPrimitive(negativePrompt))
                    }
                }
                val body =
                    if (isTransform) {
                        // Uploads run one at a time in list order, and any failure skips create
                        // and sets submitError.
                        val assetIds = transformImages.map { repo.upload(it).assetId }
                        buildJsonObject {
                            // Keeps every key from base. The first id is also sent on its own, and
                            // isTransform makes sure assetIds is not empty.
                            base.forEach { (k, v) -> put(k, v) }
                            put("referenceAssetId", JsonPrimitive(assetIds.first()))
                            put("referenceAssetIds", buildJsonArray { assetIds.forEach { add(JsonPrimitive(it)) } })
                        }
                    } else {
                        base
                    }
                val created = repo.create(body)
                // loadMe reloads the profile in the background and never throws, so onCreated
                // runs once create succeeds.
                auth.loadMe()
                onCreated(created.id)
            } catch (e: Throwable) {
                _ui.value = _ui.value.copy(submitError = e.apiErrorMessage())
            } finally {
                // Runs after success and after failure, including an exception thrown by
                // onCreated.
                _ui.value = _ui.value.copy(submitting = false)
            }
        }
    }
}
