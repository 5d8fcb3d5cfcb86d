/*
 * Renders one category chip from a list by index, highlighted when it equals the selected
 * category.
 */
package ru.milaria.app.ui.models

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

@Composable
internal fun LazyItemScope.CategoryChipItem(
    items: List<String>,
    model: ModelsScreenModel,
    uiState: State<ModelsUiState>,
    index: Int,
) {
        val category = items[index]
        // The click lambda is keyed on category too, so a reused slot never sets a stale category.
        CategoryChip(
            category = category,
            selected = uiState.value.selectedCategory == category,
            onClick = remember(model, category) { { model.setCategory(category) } },
        )
}
