/*
 * Holds what the history list shows: loading flag, generations and error text.
 */
package ru.milaria.app.ui.history

import ru.milaria.app.data.generation.GenerationSummary

data class GenerationsListUiState(
    val loading: Boolean = true,
    val generations: List<GenerationSummary> = emptyList(),
    val error: String? = null,
)
