/*
 * Tracks base-model loading and submission separately, each with its own progress flag and error
 * message.
 */
package ru.milaria.app.ui.models

import ru.milaria.app.data.generation.AiModelDto

data class TrainUiState(
    val loadingModels: Boolean = true,
    val baseModels: List<AiModelDto> = emptyList(),
    val error: String? = null,
    val submitting: Boolean = false,
    val submitError: String? = null
)
