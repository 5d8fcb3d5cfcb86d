/*
 * Holds one Lora project's details, decoded through kotlinx.serialization.
 */
package ru.milaria.app.data.generation

import kotlinx.serialization.Serializable

/**
 * Only id and name are required, and any other field that is absent takes its default during
 * decoding.
 */
@Serializable
data class LoraProjectDetail(
    val id: Int,
    val name: String,
    val status: String = "",
    val busy: Boolean = false,
    val captionStyle: String = "",
    val baseModel: LoraBaseModel? = null,
    val trainingCost: Int = 0,
    val images: List<LoraImage> = emptyList(),
    val createdAt: String? = null
)
