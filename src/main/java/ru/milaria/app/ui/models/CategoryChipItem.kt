package ru.milaria.app.ui.models

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

private class CategoryChipItem(
    private val items: List<String>,
    private val model: ModelsScreenModel,
    private val uiState: State<ModelsUiState>,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope, index: Int) {
        val category = items[index]
        // Selected only when the state's category equals this one. The click lambda is remembered
        // per model and category, so it is rebuilt when either changes.
        CategoryChip(
            category = category,
            selected = uiState.value.selectedCategory == category,
            onClick = remember(model, category) { { model.setCategory(category) } },
        )
    }
}
