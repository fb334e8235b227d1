package com.landaren.app.domain

/** A business the user owns or is a member of. */
data class Business(
    val id: String,
    val name: String,
    val type: String? = null,
    val location: String = "",
    val currency: String = "BDT",
    val profitCapPct: Int = 33,
    val role: Role = Role.OWNER,
    val memberCount: Int = 1,
)
