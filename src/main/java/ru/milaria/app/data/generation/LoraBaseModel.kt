/*
 * Serializable record pairing a LoRA base model's integer id with its name.
 */
package ru.milaria.app.data.generation

import kotlinx.serialization.Serializable

/**
 * Neither field has a default, so decoding fails if either is missing.
 */
@Serializable
data class LoraBaseModel(
    val id: Int,
    val name: String,
)
