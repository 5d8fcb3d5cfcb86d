/*
 * Wraps the banner list; a missing items key decodes as empty.
 */
package ru.milaria.app.data.generation

import kotlinx.serialization.Serializable

@Serializable
data class BannersResponse(
    val items: List<BannerDto> = emptyList(),
)
