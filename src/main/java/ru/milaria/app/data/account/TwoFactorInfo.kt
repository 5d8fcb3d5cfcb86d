/*
 * Serializable two-factor flags; either field missing from decoded input defaults to false.
 */
package ru.milaria.app.data.account

import kotlinx.serialization.Serializable

@Serializable
data class TwoFactorInfo(val globallyEnabled: Boolean = false, val userEnabled: Boolean = false)
