/*
 * Holds one sale as a plain serializable record, with no logic of its own.
 */
package com.landaren.app.data

import kotlinx.serialization.Serializable

/**
 * Property names are written unchanged, snake_case included, as the JSON keys.
 */
@Serializable
data class SaleInsertDto(
    val business_id: String,
    val product_id: String,
    val seller_id: String,
    val seller_name: String,
    val buyer: String,
    val qty: Int,
    val rate: Double,
    val payment: String
)
