/*
 * Draws the model card at a list index and marks it selected when its id equals the shared
 * selection state. Tapping a card writes that id into the state. Cards that read the state then
 * recompose, and the selection moves to the tapped card.
 */
package ru.milaria.app.ui.generate

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import ru.milaria.app.data.generation.AiModelDto

/**
 * Карточка модели по индексу в списке; тап по карточке делает модель выбранной.
 */
class ModelCardItem(
    private val items: List<AiModelDto>,
    private val selectedModelId: MutableState<Int?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val model = items[index]
        val selected = selectedModelId.value == model.id
        // remember keyed on the state and the model keeps the same lambda across recompositions,
        // so ModelCard gets a stable callback.
        val onTap = remember(selectedModelId, model) { { selectedModelId.value = model.id } }
        ModelCard(
            model,
            selected,
            onTap,
        )
    }
}
