/*
 * Renders the chip that clears the category filter. It shows as selected whenever no category is
 * chosen.
 */
package ru.milaria.app.ui.models

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import ru.milaria.app.core.i18n.Strings

@Composable
internal fun LazyItemScope.AllCategoryChip(
    strings: Strings,
    model: ModelsScreenModel,
    uiState: State<ModelsUiState>,
) {
        val allCategory = strings.all

        CategoryChip(
            category = allCategory,
            selected = uiState.value.selectedCategory == null,
            onClick = remember(model) { { model.setCategory(null) } },
        )
}
