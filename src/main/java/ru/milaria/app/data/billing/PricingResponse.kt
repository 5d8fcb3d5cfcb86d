/*
 * Pricing payload with plans and token packs; a list missing from the input decodes as empty.
 */
package ru.milaria.app.data.billing

import kotlinx.serialization.Serializable

@Serializable
data class PricingResponse(
    val plans: List<PlanDto> = emptyList(),
    val tokenPacks: List<TokenPackDto> = emptyList()
)
