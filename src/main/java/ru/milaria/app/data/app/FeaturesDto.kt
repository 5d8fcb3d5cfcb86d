/*
 * Serializable feature flags; each flag absent from the payload decodes as false.
 */
package ru.milaria.app.data.app

import kotlinx.serialization.Serializable

@Serializable
data class FeaturesDto(
    val editor: Boolean = false,
    val loraTraining: Boolean = false,
    val loraGeneration: Boolean = false,
)
