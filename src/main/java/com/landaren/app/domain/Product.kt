package com.landaren.app.domain

/**
 * Product snapshot with stock and pricing data.
 */
data class Product(
    val id: String,
    val name: String,
    val bn: String,
    val category: Category,
    /** Quantity in [sellUnit]. */
    val stock: Int,
    /** Buy cost per [sellUnit]. */
    val buyCost: Double,
    /** Optional add-on charge per [sellUnit]. */
    val bundleAddon: Double = 0.0,
    /** Default markup percentage. */
    val profitPct: Int = 33,
    /** Unit the product is sold in, "pcs" by default. */
    val sellUnit: String = "pcs",
    /** Optional unit conversion; null when none applies. */
    val conversion: Conversion? = null,
) {
    /** Upper-cased first letter of [name], or "?" when the name is empty. */
    val initial: String get() = name.firstOrNull()?.toString()?.uppercase() ?: "?"
}
