/*
 * Serializable invite payload whose snake_case property names become the serialized keys; the
 * profit share is a whole number.
 */
package com.landaren.app.data

import kotlinx.serialization.Serializable

@Serializable
internal data class InviteInsertDto(
    val business_id: String,
    val email: String,
    val role: String,
    val profit_share_pct: Int,
)
