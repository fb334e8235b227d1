package com.landaren.app.data

import kotlinx.serialization.Serializable

// Membership row together with the business nested inside it
@Serializable
internal data class MembershipBizDto(
    val role: String,
    val profit_share_pct: Double,
    val businesses: BusinessDto? = null
)
