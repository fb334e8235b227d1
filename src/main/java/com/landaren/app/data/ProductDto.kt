/*
 * Holds one product record for kotlinx serialization; every field but id and name has a default,
 * so input lacking them still decodes.
 */
package com.landaren.app.data

import kotlinx.serialization.Serializable

/**
 * The three conversion fields are nullable and default to null.
 */
@Serializable
data class ProductDto(
    val id: String,
    val name: String,
    val name_bn: String = "",
    val category: String = "attar",
    val stock: Int = 0,
    val buy_cost: Double = 0.0,
    val bundle_addon: Double = 0.0,
    val profit_pct: Int = 33,
    val sell_unit: String = "pcs",
    val conversion_from: String? = null,
    val conversion_to: String? = null,
    val conversion_factor: Int? = null
)
