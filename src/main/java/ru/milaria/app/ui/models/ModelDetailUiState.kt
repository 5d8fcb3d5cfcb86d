package ru.milaria.app.ui.models

import ru.milaria.app.data.generation.AiModelDto
import ru.milaria.app.data.generation.StyleDetailDto

// Состояние экрана деталей стиля: карточка стиля, список моделей и
// состояние отправки.
data class ModelDetailUiState(
    val loading: Boolean = true,
    val detail: StyleDetailDto? = null,
    val models: List<AiModelDto> = emptyList(),
    val error: String? = null,
    val submitting: Boolean = false,
    val submitError: String? = null,
)
