/*
 * Models list state; loading starts true until the first load finishes.
 */
package ru.milaria.app.ui.models

import ru.milaria.app.data.generation.LoraProject

data class MyModelsUiState(
    val loading: Boolean = true,
    val projects: List<LoraProject> = emptyList(),
    val error: String? = null
)
