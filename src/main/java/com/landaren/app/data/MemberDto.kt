/*
 * Serializable member record with a fractional profit share; profiles is optional when decoding
 * and falls back to null.
 */
package com.landaren.app.data

import kotlinx.serialization.Serializable

@Serializable
internal data class MemberDto(
    val id: String,
    val role: String,
    val profit_share_pct: Double,
    val profiles: ProfileDto? = null,
)
