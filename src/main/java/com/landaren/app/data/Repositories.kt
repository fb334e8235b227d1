/*
 * Maps stored strings onto domain enums and declares the suspend operations that read and write
 * businesses, members, products and sales. Every operation except listBusinesses, createBusiness
 * and acceptInvite takes a businessId, so a Business has to be obtained first.
 */
package com.landaren.app.data

import com.landaren.app.domain.Business
import com.landaren.app.domain.Category
import com.landaren.app.domain.Member
import com.landaren.app.domain.PaymentStatus
import com.landaren.app.domain.Product
import com.landaren.app.domain.Role
import com.landaren.app.domain.Sale

// Unknown values fall back to a default instead of failing.
internal fun roleOf(s: String) = runCatching { Role.valueOf(s.uppercase()) }.getOrDefault(Role.SELLER)
/**
 * catOf("other") uppercases to "OTHER" and returns Category.OTHER; valueOf throws on a name with
 * no matching constant, and runCatching turns that into the default.
 */
internal fun catOf(s: String) = runCatching { Category.valueOf(s.uppercase()) }.getOrDefault(Category.OTHER)
internal fun payOf(s: String) = runCatching { PaymentStatus.valueOf(s.uppercase()) }.getOrDefault(PaymentStatus.PAID)

/** The shop's data: businesses, team, products and sales of the signed-in user. */
interface ShopRepository {
    suspend fun listBusinesses(): List<Business>
    suspend fun createBusiness(name: String, type: String?): Business
    suspend fun acceptInvite(token: String): Business
    suspend fun listMembers(businessId: String): List<Member>
    // Unlike addProduct and addSale, invite returns nothing to the caller.
    suspend fun invite(businessId: String, recipient: String, role: Role, sharePct: Int)
    suspend fun listProducts(businessId: String): List<Product>
    suspend fun addProduct(businessId: String, name: String, bn: String, category: Category,
                           stock: Int, buyCost: Double, profitPct: Int, sellUnit: String): Product
    suspend fun listSales(businessId: String): List<Sale>
    suspend fun addSale(businessId: String, productId: String, sellerName: String, qty: Int,
                        rate: Double, payment: PaymentStatus, buyer: String): Sale
}
