/*
 * Serializable holder pairing an integer asset id with its URL string.
 */
package ru.milaria.app.data.generation

import kotlinx.serialization.Serializable

@Serializable
data class UploadResponse(
    val assetId: Int,
    val url: String,
)
