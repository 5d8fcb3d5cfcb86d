package ru.milaria.app.ui.generate

import ru.milaria.app.data.generation.AiModelDto
import ru.milaria.app.data.generation.LoraDto

/** Состояние экрана генерации: каталог моделей и LoRA, скидка за пакет, ошибка загрузки. */
data class GenerateUiState(
    val loading: Boolean = true,
    val models: List<AiModelDto> = emptyList(),
    val loras: List<LoraDto> = emptyList(),
    val batchDiscount: Int = 0,
    val error: String? = null,
)
