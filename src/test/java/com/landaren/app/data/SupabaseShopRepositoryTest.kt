/*
 * Repository tests that run SupabaseShopRepository against the local Supabase service as a newly
 * signed-in Google user. Before each test a new account is written and signed in, so each test
 * starts with no businesses. After it, the user signs out and the account file is removed. Test
 * data goes through the repository, except one archived row that is written to Postgres directly.
 */
package com.landaren.app.data

import com.landaren.app.awaitStandIn
import com.landaren.app.domain.Category
import com.landaren.app.domain.PaymentStatus
import com.landaren.app.domain.Role
import com.landaren.app.googleAccount
import com.landaren.app.useGoogleAccount
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.auth.providers.Google
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.sql.DriverManager

/** The data rules the jobs rest on, through the app's repository against the Supabase stand-in. */
@RunWith(RobolectricTestRunner::class)
class SupabaseShopRepositoryTest {
    private val shop = SupabaseShopRepository()

    @Before
    fun signIn() = runBlocking {
        awaitStandIn()
        useGoogleAccount("Nadia Rahman")
        Supa.client.auth.awaitInitialization()
        Supa.client.auth.signInWith(Google)
    }

    @After
    fun signOut() {
        runBlocking { Supa.client.auth.signOut() }
        googleAccount.delete()
    }

    @Test
    fun createBusinessMakesTheCallerItsOwner() = runBlocking {
        // The new user must have exactly one business afterwards, so single() fails if none or
        // several are listed.
        val created = shop.createBusiness("Tasbih Corner", null)
        val listed = shop.listBusinesses().single()
        assertEquals(created.id, listed.id)
        assertEquals(Role.OWNER, listed.role)
        assertEquals(listOf("Nadia Rahman" to Role.OWNER), shop.listMembers(created.id).map { it.name to it.role })
    }

    @Test
    fun pendingInvitationsAreListedAsInvitedMembers() = runBlocking {
        val biz = shop.createBusiness("Oud House", "Perfume").id
        // The invitation has not been accepted, yet it must appear among the members, flagged
        // invited, with its role and 25% share.
        shop.invite(biz, "Karim", Role.PARTNER, 25)
        val invited = shop.listMembers(biz).single { it.invited }
        assertEquals(Triple("Karim", Role.PARTNER, 25), Triple(invited.name, invited.role, invited.profitSharePct))
    }

    @Test
    fun archivedProductsAreLeftOut() = runBlocking {
        val biz = shop.createBusiness("Oil Stall", null).id
        shop.addProduct(biz, "Black Seed Oil", "", Category.OIL, 5, 80.0, 33, "bottle")
        DriverManager.getConnection("jdbc:postgresql://localhost:5432/landaren", "landaren", "landaren").use { c ->
            c.prepareStatement("insert into products (business_id, name, archived) values (?::uuid, 'Old Stock', true)").use {
                it.setString(1, biz); it.executeUpdate()
            }
        }
        assertEquals(listOf("Black Seed Oil"), shop.listProducts(biz).map { it.name })
    }

    @Test
    fun salesComeNewestFirstWithABlankBuyerAsADash() = runBlocking {
        val biz = shop.createBusiness("Attar Corner", null).id
        val p = shop.addProduct(biz, "Musk", "", Category.ATTAR, 9, 100.0, 33, "pcs")
        shop.addSale(biz, p.id, "Nadia", 1, 135.0, PaymentStatus.PAID, "Karim")
        // Inserted second, this blank-buyer sale must come first and show its buyer as a dash.
        shop.addSale(biz, p.id, "Nadia", 2, 135.0, PaymentStatus.DUE, "")
        val sales = shop.listSales(biz)
        assertEquals(listOf("—", "Karim"), sales.map { it.buyer })
        assertEquals(listOf(PaymentStatus.DUE, PaymentStatus.PAID), sales.map { it.payment })
        // Every sale's label must be a plain yyyy-MM-dd date.
        assertTrue(sales.all { it.whenLabel.matches(Regex("\\d{4}-\\d{2}-\\d{2}")) })
    }
}
