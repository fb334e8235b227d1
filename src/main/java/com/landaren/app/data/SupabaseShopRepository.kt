/*
 * Implements ShopRepository on a Supabase backend by querying the memberships, invitations,
 * products and sales tables, and by calling two server functions, then mapping the returned rows
 * into domain objects. Businesses reach the user only through their membership rows, so
 * listBusinesses filters memberships by the signed-in user and embeds each business. Enum values
 * are written as lowercase names and read back through roleOf, catOf and payOf. Calls that need
 * the user go through uid(), which throws when nobody is signed in.
 */
package com.landaren.app.data

import com.landaren.app.domain.Business
import com.landaren.app.domain.Category
import com.landaren.app.domain.Conversion
import com.landaren.app.domain.Member
import com.landaren.app.domain.PaymentStatus
import com.landaren.app.domain.Product
import com.landaren.app.domain.Role
import com.landaren.app.domain.Sale

import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.postgrest.from
import io.github.jan.supabase.postgrest.postgrest
import io.github.jan.supabase.postgrest.query.Columns
import io.github.jan.supabase.postgrest.query.Order

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class SupabaseShopRepository : ShopRepository {

    /**
     * A getter rather than a stored field, so every access reads Supa.client at call time.
     */
    private val db get() = Supa.client
    /**
     * error throws IllegalStateException, so listBusinesses and addSale fail before sending any
     * query when there is no session.
     */
    private fun uid() = db.auth.currentUserOrNull()?.id ?: error("Not signed in")

    // ---- Businesses ----
    override suspend fun listBusinesses(): List<Business> {
        // The nested businesses(...) in the raw column list makes PostgREST embed the related
        // business as an object inside each membership row.
        val rows = db.from("memberships")
            .select(Columns.raw("role,profit_share_pct,businesses(id,name,type,currency,profit_cap_pct,owner_id)")) {
                filter { eq("user_id", uid()) }
            }.decodeList<MembershipBizDto>()
        // mapNotNull drops memberships whose embedded business came back null. location is filled
        // from type, and memberCount stays 0 because members are not counted here.
        return rows.mapNotNull { m ->
            m.businesses?.let {
                Business(
                    id = it.id, name = it.name, type = it.type,
                    location = it.type ?: "", currency = it.currency,
                    profitCapPct = it.profit_cap_pct.toInt(),
                    role = roleOf(m.role),
                    memberCount = 0
                )
            }
        }
    }

    override suspend fun createBusiness(name: String, type: String?): Business {
        // Server-side create via RPC; the caller becomes the owner.
        val created = db.postgrest.rpc("create_business", buildJsonObject {
            put("p_name", name)
            // A null type is sent as an empty string.
            put("p_type", type ?: "")
            // The currency is fixed to "BDT" for every new business.
            put("p_currency", "BDT")
        }).decodeList<BusinessDto>().first()
        // Role and memberCount are set locally rather than read from the RPC result. If the RPC
        // returns no rows, first() above throws NoSuchElementException.
        return Business(
            id = created.id, name = created.name, type = created.type,
            location = created.type ?: "", currency = created.currency,
            profitCapPct = created.profit_cap_pct.toInt(), role = Role.OWNER,
            memberCount = 1
        )
    }

    /**
     * Returns whatever business listBusinesses yields last. When the list is empty, last() throws
     * NoSuchElementException.
     */
    override suspend fun acceptInvite(token: String): Business {
        // The RPC result is ignored; a failed call surfaces only as an exception.
        db.postgrest.rpc("accept_invitation", buildJsonObject { put("p_token", token) })
        // re-fetch businesses and return the last one
        return listBusinesses().last()
    }

    // ---- Members ----
    override suspend fun listMembers(businessId: String): List<Member> {
        val rows = db.from("memberships")
            .select(Columns.raw("id,role,profit_share_pct,profiles(full_name)")) {
                filter { eq("business_id", businessId) }
            }.decodeList<MemberDto>()
        val members = rows.map {
            // Missing profile names fall back to "Member". Rows from this table are always marked
            // as not invited.
            Member(it.id, it.profiles?.full_name ?: "Member", roleOf(it.role), it.profit_share_pct.toInt(), invited = false)
        }
        // Pending invites are listed as pending members; a failed lookup yields none.
        val invites = runCatching {
            db.from("invitations")
                .select(Columns.raw("id,email,role,profit_share_pct")) {
                    filter { eq("business_id", businessId); eq("status", "pending") }
                }.decodeList<InviteDto>()
                .map { Member(it.id, it.email ?: "Invited", roleOf(it.role), it.profit_share_pct.toInt(), invited = true) }
        }.getOrDefault(emptyList())
        // Joined members come first, followed by pending invites.
        return members + invites
    }

    override suspend fun invite(businessId: String, recipient: String, role: Role, sharePct: Int) {
        // The role is stored as its lowercase name, for example Role.OWNER becomes "owner". No
        // select is requested, so nothing comes back.
        db.from("invitations").insert(
            listOf(InviteInsertDto(business_id = businessId, email = recipient,
                role = role.name.lowercase(), profit_share_pct = sharePct))
        )
    }

    // ---- Products ----
    override suspend fun listProducts(businessId: String): List<Product> =
        db.from("products").select {
            // Archived products are excluded from the list.
            filter { eq("business_id", businessId); eq("archived", false) }
        }.decodeList<ProductDto>().map {
            // A Conversion is built only when conversion_factor is non-null; a missing from or to
            // unit becomes an empty string.
            Product(
                id = it.id, name = it.name, bn = it.name_bn, category = catOf(it.category),
                stock = it.stock, buyCost = it.buy_cost, bundleAddon = it.bundle_addon,
                profitPct = it.profit_pct, sellUnit = it.sell_unit,
                conversion = it.conversion_factor?.let { f -> Conversion(it.conversion_from ?: "", it.conversion_to ?: "", f) }
            )
        }

    override suspend fun addProduct(businessId: String, name: String, bn: String, category: Category,
                                    stock: Int, buyCost: Double, profitPct: Int, sellUnit: String): Product {
        // select() makes the insert return the stored row, so server-filled fields such as id and
        // bundle_addon come back with it.
        val created = db.from("products").insert(
            listOf(ProductInsertDto(business_id = businessId, name = name, name_bn = bn,
                category = category.name.lowercase(), stock = stock, buy_cost = buyCost,
                profit_pct = profitPct, sell_unit = sellUnit))
        ) { select() }.decodeList<ProductDto>().first()
        return Product(created.id, created.name, created.name_bn, catOf(created.category),
            created.stock, created.buy_cost, created.bundle_addon, created.profit_pct, created.sell_unit)
    }

    // ---- Sales ----
    override suspend fun listSales(businessId: String): List<Sale> =
        db.from("sales").select(Columns.raw("id,product_id,seller_name,buyer,qty,rate,payment,sold_at")) {
            filter { eq("business_id", businessId) }
            // Newest sales come first.
            order("sold_at", Order.DESCENDING)
        }.decodeList<SaleDto>().map {
            // Blank seller or buyer names display as "—". take(10) keeps the yyyy-MM-dd part of an
            // ISO timestamp, and a null sold_at becomes an empty string.
            Sale(it.id, it.product_id, it.seller_name.ifBlank { "—" }, it.qty, it.rate, payOf(it.payment), it.buyer.ifBlank { "—" }, it.sold_at?.take(10) ?: "")
        }

    override suspend fun addSale(businessId: String, productId: String, sellerName: String, qty: Int,
                                 rate: Double, payment: PaymentStatus, buyer: String): Sale {
        // seller_id comes from uid(), so a signed-out caller fails before the insert.
        val created = db.from("sales").insert(
            listOf(SaleInsertDto(business_id = businessId, product_id = productId, seller_id = uid(),
                seller_name = sellerName, buyer = buyer, qty = qty, rate = rate, payment = payment.name.lowercase()))
        ) { select() }.decodeList<SaleDto>().first()
        // The returned Sale uses the caller's sellerName and buyer, not the stored values, and
        // "just now" in place of sold_at.
        return Sale(created.id, created.product_id, sellerName, created.qty, created.rate, payOf(created.payment), buyer.ifBlank { "—" }, "just now")
    }
}
