/*
 * Serializable secret and otpauth URI; decoding fails if either field is missing.
 */
package ru.milaria.app.data.account

import kotlinx.serialization.Serializable

@Serializable
data class TwoFactorSetupResponse(val secret: String, val otpauthUri: String)
