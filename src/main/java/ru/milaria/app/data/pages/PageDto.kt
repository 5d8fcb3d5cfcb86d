/*
 * Serializable page record; an absent format, content or updatedAt decodes as markdown, empty text
 * or null.
 */
package ru.milaria.app.data.pages

import kotlinx.serialization.Serializable

@Serializable
data class PageDto(
    val slug: String,
    val title: String,
    val format: String = "markdown",
    val content: String = "",
    val updatedAt: String? = null,
)
