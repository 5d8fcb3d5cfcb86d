/*
 * Holds a list of generation summaries; a missing list decodes as empty.
 */
package ru.milaria.app.data.generation

import kotlinx.serialization.Serializable

@Serializable
data class GenerationsResponse(
    val generations: List<GenerationSummary> = emptyList(),
)
