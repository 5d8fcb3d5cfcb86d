package ru.milaria.app.data.generation

import kotlinx.serialization.Serializable

/**
 * Описание одной модели изображений, полученное с сервера.
 */
@Serializable
data class AiModelDto(
    val id: Int,
    val code: String,
    val name: String,
    val kind: String,
    val description: String? = null,
    val strengths: String? = null,
    val weaknesses: String? = null,
    val supportsNegativePrompt: Boolean = false,
    val referenceImagesMin: Int = 0,
    val referenceImagesMax: Int = 0,
    val paramsSchema: ParamsSchema = ParamsSchema(),
    val costPerImage: Int = 0,
    val supportsDenoise: Boolean = false,
    val promptGuide: String? = null,
    /** Примерное время генерации (сек). null — неизвестно. */
    val etaSeconds: Int? = null,
    val free: Boolean = false,
)
