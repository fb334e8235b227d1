package com.landaren.app.domain

/** A business member; [profitSharePct] is their percentage share of profit. */
data class Member(
    val id: String,
    val name: String,
    val role: Role,
    val profitSharePct: Int,
    val invited: Boolean = false,
)
