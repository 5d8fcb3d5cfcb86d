/*
 * Holds four device-description strings as one serializable value.
 */
package ru.milaria.app.data.debug

import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails when any is missing.
 */
@Serializable
data class DeviceMeta(
    val platform: String,
    val osVersion: String,
    val model: String,
    val locale: String,
)
