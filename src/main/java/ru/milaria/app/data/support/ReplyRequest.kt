/*
 * Serializable wrapper around one message string, which must be present when decoding.
 */
package ru.milaria.app.data.support

import kotlinx.serialization.Serializable

@Serializable
data class ReplyRequest(
    val message: String,
)
