/*
 * Wraps a single status string in a kotlinx-serializable data class.
 */
package ru.milaria.app.data.account

import kotlinx.serialization.Serializable

@Serializable
public data class ResendVerificationResponse(val status: String)
