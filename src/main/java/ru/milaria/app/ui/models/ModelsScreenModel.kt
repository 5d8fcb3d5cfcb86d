/*
 * Loads the style catalog from the repository and keeps it, together with the user's category and
 * search choices, in one observable state that screens read through ui; load runs once on creation
 * and can be called again to retry.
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

class ModelsScreenModel(private val repo: GenerationRepository) : ScreenModel {

    private val _ui = MutableStateFlow(ModelsUiState())
    val ui: StateFlow<ModelsUiState> = _ui.asStateFlow()

    init { load() }

    fun load() {
        screenModelScope.launch {
            _ui.value = _ui.value.copy(loading = true, error = null)
            try {
                val res = repo.styles()
                // Copying the current value keeps any category or query the user set while the
                // request was in flight.
                _ui.value = _ui.value.copy(
                    loading = false,
                    categories = res.categories,
                    items = res.items,
                )
            } catch (e: Throwable) {
                // Categories and items from an earlier successful load stay in place; only the
                // loading flag and the message change.
                _ui.value = _ui.value.copy(loading = false, error = apiErrorMessage(e))
            }
        }
    }

    /**
     * Null clears the category filter, so visible then includes every category.
     */
    fun setCategory(category: String?) {
        _ui.value = _ui.value.copy(selectedCategory = category)
    }

    fun setQuery(query: String) {
        _ui.value = _ui.value.copy(query = query)
    }
}
