/*
 * Holds one sale record for kotlinx.serialization, with property names matching the serialized
 * keys exactly.
 */
package com.landaren.app.data

import kotlinx.serialization.Serializable

/**
 * Only id and product_id must be present when decoding; every other field falls back to its
 * default.
 */
@Serializable
internal data class SaleDto(
    val id: Long,
    val product_id: String,
    val seller_name: String = "",
    val buyer: String = "",
    val qty: Int = 1,
    val rate: Double = 0.0,
    val payment: String = "paid",
    val sold_at: String? = null
)
