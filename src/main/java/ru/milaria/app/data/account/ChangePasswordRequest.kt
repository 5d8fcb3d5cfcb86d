/*
 * Pairs current and new password strings as one kotlinx-serializable, module-internal value.
 */
package ru.milaria.app.data.account

import kotlinx.serialization.Serializable

@Serializable
internal data class ChangePasswordRequest(
    val currentPassword: String,
    val newPassword: String,
)
