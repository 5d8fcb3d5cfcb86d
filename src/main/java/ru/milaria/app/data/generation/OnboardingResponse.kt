package ru.milaria.app.data.generation

import kotlinx.serialization.Serializable

/**
 * A payload without "slides" decodes to an empty list, not an error.
 */
@Serializable
data class OnboardingResponse(
    val slides: List<OnboardingSlideDto> = emptyList()
)
