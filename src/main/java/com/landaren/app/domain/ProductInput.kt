/*
 * Immutable data class bundling one product's entered fields, where conversion may be null.
 */
package com.landaren.app.domain

data class ProductInput(
    val name: String, val bn: String, val category: Category,
    val stock: Int, val buyCost: Double, val bundleAddon: Double, val profitPct: Int,
    val sellUnit: String, val conversion: Conversion?
)
