/*
 * Keeps gallery state in a StateFlow, loading page 1 of 80 images from the repository on creation
 * and after each realtime event. Each load shows loading, then publishes either the images or an
 * error message. Favorite toggles stay in a local set and are reapplied over every loaded page.
 */
package ru.milaria.app.ui.gallery

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.milaria.app.core.apiErrorMessage
import ru.milaria.app.data.generation.GenerationRepository
import ru.milaria.app.data.realtime.RealtimeService

class GalleryScreenModel(
    private val repo: GenerationRepository,
    private val realtime: RealtimeService,
) : ScreenModel {
    private val _ui = MutableStateFlow(GalleryUiState())
    val ui: StateFlow<GalleryUiState> = _ui.asStateFlow()
    /**
     * Images whose favorite flag was toggled here, against the server's flag; they live only in
     * memory and are applied to every refreshed page so a reload does not drop them.
     */
    private val localFavorites = linkedSetOf<Int>()

    init {
        refresh()
        // Reload the gallery on every realtime event.
        screenModelScope.launch { realtime.events.collect { refresh() } }
    }

    fun refresh() {
        screenModelScope.launch {
            // Clears any earlier error but keeps the current images visible while loading.
            _ui.value = _ui.value.copy(loading = true, error = null)
            try {
                val page = repo.images(1, 80)
                // The inequality acts as XOR: an id toggled once inverts the server flag, so a
                // server true shows as false.
                val images = page.images.map { it.copy(favorite = it.favorite != localFavorites.contains(it.assetId)) }
                _ui.value = _ui.value.copy(images = images, loading = false)
            } catch (e: Throwable) {
                // On failure the previous images stay; only loading and error change.
                _ui.value = _ui.value.copy(loading = false, error = apiErrorMessage(e))
            }
        }
    }

    fun setOnlyFavorites(value: Boolean) {
        _ui.value = _ui.value.copy(onlyFavorites = value)
    }

    fun toggleFavorite(assetId: Int) {
        // A second toggle removes the id, so the server's flag applies again on the next refresh.
        if (localFavorites.contains(assetId)) localFavorites.remove(assetId) else localFavorites.add(assetId)
        val updated = _ui.value.images.map {
            if (it.assetId == assetId) it.copy(favorite = !it.favorite) else it
        }
        _ui.value = _ui.value.copy(images = updated)
    }
}
