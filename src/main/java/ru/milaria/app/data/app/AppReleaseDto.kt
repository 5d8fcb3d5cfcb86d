/*
 * Holds one app release's metadata for kotlinx serialization.
 */
package ru.milaria.app.data.app

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so missing keys decode to empty, zero or null.
 */
@Serializable
data class AppReleaseDto(
    val versionName: String = "",
    val versionCode: Int = 0,
    val fileSize: Long = 0,
    val notes: String? = null,
    val downloadUrl: String = "",
    val publishedAt: String? = null,
)
