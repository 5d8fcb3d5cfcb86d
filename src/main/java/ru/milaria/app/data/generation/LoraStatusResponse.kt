/*
 * Decodes a status reply with kotlinx.serialization; any missing field falls back to empty, false
 * or null.
 */
package ru.milaria.app.data.generation

import kotlinx.serialization.Serializable

@Serializable
data class LoraStatusResponse(
    val status: String = "",
    val busy: Boolean = false,
    val jobStatus: String? = null,
    val jobError: String? = null,
)
