/*
 * Serializable support topic holding an id and title, with type defaulting to "general" when the
 * field is absent.
 */
package ru.milaria.app.data.support

import kotlinx.serialization.Serializable

@Serializable
data class SupportTopic(
    val id: Int,
    val title: String,
    val type: String = "general",
)
