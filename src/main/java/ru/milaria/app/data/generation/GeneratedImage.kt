package ru.milaria.app.data.generation

import kotlinx.serialization.Serializable

/** A generated image. */

@Serializable
data class GeneratedImage(
    val assetId: Int,
    val url: String,
    val jobId: Int? = null,
    val prompt: String = "",
    val status: String = "",
    val enhanced: Boolean = false,
    val createdAt: String? = null,
    val model: String? = null,
    val favorite: Boolean = false,
)
