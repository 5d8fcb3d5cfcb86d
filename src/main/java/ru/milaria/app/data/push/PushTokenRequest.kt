/*
 * Serializable push-token payload; locale and installId may be omitted and then default to null.
 */
package ru.milaria.app.data.push

import kotlinx.serialization.Serializable

@Serializable
data class PushTokenRequest(
    val token: String,
    val platform: String,
    val locale: String? = null,
    val installId: String? = null,
)
