/*
 * Serializable app version payload; any key absent from the input decodes to its default: null,
 * zero or false.
 */
package ru.milaria.app.data.app

import kotlinx.serialization.Serializable

@Serializable
data class AppVersionDto(
    val latest: AppReleaseDto? = null,
    val minRequiredVersionCode: Int = 0,
    val updateAvailable: Boolean = false,
    val mandatory: Boolean = false,
)
