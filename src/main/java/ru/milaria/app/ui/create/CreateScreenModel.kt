/*
 * Loads the image models, a showcase feed and banners into one UI state flow when the model is
 * created, and again on each load call. Separate flows track whether a generation is being
 * submitted, its error text, and whether that error asks for a token top-up. Feed likes change the
 * state first and then call the repository, restoring the old values if the call fails. Submitting
 * uploads any reference images, creates the job, refreshes the user data and then passes the job
 * id to the caller.
 */
package ru.milaria.app.ui.create

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import ru.milaria.app.core.apiErrorInfo
import ru.milaria.app.core.apiErrorMessage
import ru.milaria.app.data.auth.AuthRepository
import ru.milaria.app.data.generation.GenerationRepository

/**
 * Экран «Создать»: грузит image-модели, фид показа и баннеры; держит
 * состояние постановки генерации и лайки фида.
 */
class CreateScreenModel(
    private val repo: GenerationRepository,
    private val auth: AuthRepository,
) : ScreenModel {

    /**
     * All screen data lives in one immutable state that is replaced through copy, so observers of
     * ui see each change as a whole new value.
     */
    private val _ui = MutableStateFlow(CreateUiState())
    val ui: StateFlow<CreateUiState> = _ui.asStateFlow()

    private val _submitting = MutableStateFlow(false)
    val submitting: StateFlow<Boolean> = _submitting.asStateFlow()

    /**
     * Null means there is no error to show; it is cleared when each submit starts and by
     * clearSubmitError.
     */
    private val _submitError = MutableStateFlow<String?>(null)
    val submitError: StateFlow<String?> = _submitError.asStateFlow()

    private val _needTopUp = MutableStateFlow(false)
    // Признак ошибки нехватки токенов (insufficient_tokens).
    val needTopUp: StateFlow<Boolean> = _needTopUp.asStateFlow()

    init {
        load()
    }

    fun load() {
        screenModelScope.launch {
            // The old models, feed and banners stay visible while loading, because only the
            // loading and error fields change.
            _ui.value = _ui.value.copy(loading = true, error = null)
            try {
                // Галерея и баннеры опциональны: модели — обязательны, а
                // сбой галереи или баннеров не должен заваливать весь экран.
                val models = repo.models().models
                val feed = runCatching { repo.gallery().items }.getOrElse { emptyList() }
                val banners = runCatching { repo.banners().items }.getOrElse { emptyList() }
                // A fresh state is built instead of a copy, so an earlier error is dropped on
                // success.
                _ui.value = CreateUiState(
                    loading = false,
                    models = models,
                    feed = feed,
                    banners = banners,
                )
            } catch (e: Throwable) {
                // A failure in models() ends here, and the lists from the previous state are kept.
                _ui.value = _ui.value.copy(loading = false, error = e.apiErrorMessage())
            }
        }
    }

    fun clearSubmitError() {
        _submitError.value = null
        _needTopUp.value = false
    }

    /** Лайк/дизлайк с оптимистичным обновлением (toggle). */
    fun toggleLike(id: Int) {
        // An id that is not in the feed does nothing and sends no request.
        val item = _ui.value.feed.find { it.id == id } ?: return
        val nowLiked = !item.likedByMe
        // Example: with likes 5 and likedByMe false, the item becomes liked with 6 likes at once,
        // before the request is sent.
        applyLike(id, nowLiked, item.likes + if (nowLiked) 1 else -1)
        screenModelScope.launch {
            try {
                if (nowLiked) repo.likeFeedItem(id) else repo.unlikeFeedItem(id)
            } catch (_: Throwable) {
                // Откат к прежнему состоянию.
                applyLike(id, item.likedByMe, item.likes)
            }
        }
    }

    private fun applyLike(id: Int, likedByMe: Boolean, likes: Int) {
        // map keeps the feed order and leaves the other items as they are; if the id is gone,
        // nothing changes.
        val updated = _ui.value.feed.map {
            if (it.id == id) it.copy(likedByMe = likedByMe, likes = likes) else it
        }
        _ui.value = _ui.value.copy(feed = updated)
    }

    /**
     * Постановка генерации. [referenceImages] (сырые байты) — опциональные
     * референсы: загружаются и подставляются в referenceAssetId и
     * referenceAssetIds. По успеху — [onCreated] c id.
     */
    fun submit(
        body: JsonObject,
        referenceImages: List<ByteArray> = emptyList(),
        onCreated: (Int) -> Unit,
    ) {
        screenModelScope.launch {
            _submitting.value = true
            _submitError.value = null
            try {
                val finalBody = if (referenceImages.isEmpty()) {
                    body
                } else {
                    // Грузим все референсы, заполняем referenceAssetId
                    // (первый) и referenceAssetIds (все).
                    val assetIds = referenceImages.map { repo.upload(it).assetId }
                    // On a key clash, the added entries override the body. For example, two images
                    // with ids a and b give referenceAssetId a and referenceAssetIds [a, b].
                    JsonObject(
                        body + mapOf(
                            "referenceAssetId" to JsonPrimitive(assetIds.first()),
                            "referenceAssetIds" to JsonArray(assetIds.map { JsonPrimitive(it) }),
                        ),
                    )
                }
                val job = repo.create(finalBody)
                // Обновляем данные пользователя.
                auth.loadMe()
                onCreated(job.id)
            } catch (e: Throwable) {
                val info = e.apiErrorInfo()
                _submitError.value = info.message
                // Any other error code sets the flag back to false.
                _needTopUp.value = info.code == "insufficient_tokens"
            } finally {
                // Runs on both success and failure, so the submitting flag never stays true after
                // the coroutine ends.
                _submitting.value = false
            }
        }
    }
}
