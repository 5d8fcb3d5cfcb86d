/*
 * Carries a single email string, encoded and decoded through kotlinx.serialization.
 */
package ru.milaria.app.data.account

import kotlinx.serialization.Serializable

@Serializable
public data class ChangeEmailResponse(val email: String)
