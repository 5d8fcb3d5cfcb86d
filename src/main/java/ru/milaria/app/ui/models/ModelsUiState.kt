/*
 * Holds the catalog screen's state; the shown list is recomputed on every read of visible from
 * items, category and query, so a query of only spaces counts as no search.
 */
package ru.milaria.app.ui.models

import ru.milaria.app.data.generation.StyleDto

data class ModelsUiState(
    val loading: Boolean = true,
    val categories: List<String> = emptyList(),
    val items: List<StyleDto> = emptyList(),
    val selectedCategory: String? = null,
    val query: String = "",
    val error: String? = null,
) {
    // Фильтр каталога в памяти по выбранной категории и строке поиска.
    val visible: List<StyleDto>
        get() = items.filter { s ->
            (selectedCategory == null || s.category == selectedCategory) &&
            (query.isBlank() || s.name.contains(query, ignoreCase = true))
        }
}
