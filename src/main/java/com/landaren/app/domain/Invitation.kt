package com.landaren.app.domain

/** An invitation to join a business with a given role and profit share. */
data class Invitation(
    val id: String,
    val businessId: String,
    val recipient: String,
    val role: Role,
    val profitSharePct: Int,
    val status: InviteStatus = InviteStatus.PENDING,
)
