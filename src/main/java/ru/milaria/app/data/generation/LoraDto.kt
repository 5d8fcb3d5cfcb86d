/*
 * Serializable record: id and name must be present, while baseModel, projectId and createdAt fall
 * back to null when absent.
 */
package ru.milaria.app.data.generation

import kotlinx.serialization.Serializable

@Serializable
data class LoraDto(
    val id: Int,
    val name: String,
    val baseModel: String? = null,
    val projectId: Int? = null,
    val createdAt: String? = null
)
