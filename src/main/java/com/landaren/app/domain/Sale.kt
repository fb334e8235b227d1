/*
 * Holds one sale of a product by a seller, with quantity, unit rate and payment status.
 */
package com.landaren.app.domain

/**
 * One sale-event row.
 */
data class Sale(
    val id: Long,
    val productId: String,
    val sellerName: String,
    val qty: Int,
    val rate: Double,
    val payment: PaymentStatus,
    val buyer: String = "—",
    val whenLabel: String = "just now",
) {
    /**
     * Recomputed on each read, e.g. rate 2.5 and qty 4 give 10.0.
     */
    val total: Double get() = rate * qty
}
