/*
 * Holds one banner decoded by kotlinx.serialization; only id is required, and absent fields fall
 * back to their defaults.
 */
package ru.milaria.app.data.generation

import kotlinx.serialization.Serializable

@Serializable
data class BannerDto(
    val id: Int,
    val title: String = "",
    val subtitle: String = "",
    val badge: String? = null,
    val icon: String? = null,
    val imageUrl: String? = null,
    val accentColor: String? = null,
    val deepLink: String? = null,
    val order: Int = 0,
)
