package ru.milaria.app.data.generation

import kotlinx.serialization.Serializable

// DTO слайда онбординга. Все поля необязательные, набор заполненных
// полей зависит от типа слайда (по умолчанию "showcase").
@Serializable
data class OnboardingSlideDto(
    val type: String = "showcase",
    val title: String = "",
    val subtitle: String = "",
    val accentColor: String? = null,
    val imageUrl: String? = null,
    val icon: String? = null,
    val modelLabel: String? = null,
    val tags: List<String> = emptyList(),
    val items: List<OnboardingItemDto> = emptyList(),
    val bullets: List<String> = emptyList(),
    val chips: List<String> = emptyList(),
    val note: String? = null,
    val buttonLabel: String? = null,
)
