/*
 * Serializable business record; absent fields decode to null type and owner, BDT currency and a
 * 33.0 profit cap.
 */
package com.landaren.app.data

import kotlinx.serialization.Serializable

@Serializable
data class BusinessDto(
    val id: String,
    val name: String,
    val type: String? = null,
    val currency: String = "BDT",
    val profit_cap_pct: Double = 33.0,
    val owner_id: String? = null
)
