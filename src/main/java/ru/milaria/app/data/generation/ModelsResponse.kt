/*
 * Holds a decoded model list and two integers, each defaulting when absent.
 */
package ru.milaria.app.data.generation

import kotlinx.serialization.Serializable

@Serializable
data class ModelsResponse(
    val models: List<AiModelDto> = emptyList(),
    val multiplier: Int = 1,
    val batchDiscount: Int = 0,
)
