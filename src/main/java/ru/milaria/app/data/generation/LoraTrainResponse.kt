/*
 * Decodes a train reply; an absent jobId stays null and status becomes empty.
 */
package ru.milaria.app.data.generation

import kotlinx.serialization.Serializable

@Serializable
data class LoraTrainResponse(
    val status: String = "",
    val jobId: Int? = null,
)
