/*
 * Referral program state decoded by kotlinx.serialization.
 */
package ru.milaria.app.data.referrals

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so absent JSON keys decode as false, empty strings or zero instead
 * of failing.
 */
@Serializable
data class ReferralsResponse(
    val enabled: Boolean = false,
    val code: String = "",
    val shareUrl: String = "",
    val shareText: String = "",
    val invitedCount: Int = 0,
    val earnedTokens: Int = 0,
    val referrerBound: Boolean = false,
    val canBindReferrer: Boolean = false,
)
