/*
 * Serializable onboarding entry whose missing title becomes empty and other missing fields null.
 */
package ru.milaria.app.data.generation

import kotlinx.serialization.Serializable

@Serializable
data class OnboardingItemDto(
    val icon: String? = null,
    val title: String = "",
    val subtitle: String? = null,
    val color: String? = null,
    val imageUrl: String? = null,
)
