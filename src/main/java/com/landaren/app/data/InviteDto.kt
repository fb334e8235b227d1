/*
 * Serializable invite record; only email may be absent, decoding as null.
 */
package com.landaren.app.data

import kotlinx.serialization.Serializable

@Serializable
data class InviteDto(
    val id: String,
    val email: String? = null,
    val role: String,
    val profit_share_pct: Double
)
