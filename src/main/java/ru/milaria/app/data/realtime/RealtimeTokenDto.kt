/*
 * Serializable realtime connection data; absent fields decode as null, topic as empty.
 */
package ru.milaria.app.data.realtime

import kotlinx.serialization.Serializable

@Serializable
data class RealtimeTokenDto(
    val hubUrl: String? = null,
    val topic: String = "",
    val token: String? = null,
)
