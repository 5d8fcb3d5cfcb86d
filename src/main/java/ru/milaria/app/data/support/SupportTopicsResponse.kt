/*
 * Wraps the decoded topic list, and a missing topics field yields an empty list.
 */
package ru.milaria.app.data.support

import kotlinx.serialization.Serializable

@Serializable
data class SupportTopicsResponse(
    val topics: List<SupportTopic> = emptyList(),
)
