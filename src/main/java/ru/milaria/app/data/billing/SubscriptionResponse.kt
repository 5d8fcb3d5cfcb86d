/*
 * Serializable subscription payload in which an absent current decodes as null and absent plans as
 * an empty list.
 */
package ru.milaria.app.data.billing

import kotlinx.serialization.Serializable

@Serializable
data class SubscriptionResponse(
    val current: CurrentSubscription? = null,
    val plans: List<SubscriptionPlanDto> = emptyList(),
)
