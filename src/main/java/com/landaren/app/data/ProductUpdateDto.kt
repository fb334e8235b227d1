/*
 * Holds a product's fields as a serializable value; its property names become the serialized keys
 * unchanged.
 */
package com.landaren.app.data

import kotlinx.serialization.Serializable

/**
 * The nullable conversion fields have no defaults, so default Json decoding still requires their
 * keys.
 */
@Serializable
data class ProductUpdateDto(
    val name: String,
    val name_bn: String,
    val category: String,
    val stock: Int,
    val buy_cost: Double,
    val bundle_addon: Double,
    val profit_pct: Int,
    val sell_unit: String,
    val conversion_from: String?,
    val conversion_to: String?,
    val conversion_factor: Int?
)
