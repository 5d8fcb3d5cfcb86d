/*
 * Serializable project record; only id and name must be present, and other fields fall back to
 * their defaults when missing.
 */
package ru.milaria.app.data.generation

import kotlinx.serialization.Serializable

@Serializable
data class LoraProject(
    val id: Int,
    val name: String,
    val status: String = "",
    val busy: Boolean = false,
    val baseModel: String? = null,
    val imageCount: Int = 0,
    val createdAt: String? = null,
)
