/*
 * Serializable payload for inserting a product, whose snake_case property names become the JSON
 * field names.
 */
package com.landaren.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ProductInsertDto(
    val business_id: String,
    val name: String,
    val name_bn: String,
    val category: String,
    val stock: Int,
    val buy_cost: Double,
    val profit_pct: Int,
    val sell_unit: String
)
