/*
 * Describes one serializable debug trace: its level and message, plus an optional stack trace,
 * context, metadata and time.
 */
package ru.milaria.app.data.debug

import kotlinx.serialization.Serializable

/**
 * Null defaults let decoding accept input that omits those keys.
 */
@Serializable
data class DebugTraceDto(
    val level: String,
    val message: String,
    val stacktrace: String? = null,
    val context: Map<String, String>? = null,
    val app: AppMeta? = null,
    val device: DeviceMeta? = null,
    val deviceId: String? = null,
    val occurredAt: String? = null,
)
