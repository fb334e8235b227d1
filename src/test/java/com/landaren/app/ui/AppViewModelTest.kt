/*
 * Checks that AppViewModel drops results for a business the user has already switched away from.
 * The repository delegates to the real one, but holds the first business's member fetch until it
 * is released. It answers each member fetch with one member named after the business.
 */
package com.landaren.app.ui

import android.os.Looper
import com.landaren.app.NewUser
import com.landaren.app.data.ShopRepository
import com.landaren.app.data.SupabaseShopRepository
import com.landaren.app.domain.Member
import com.landaren.app.domain.Product
import com.landaren.app.domain.Role
import com.landaren.app.domain.Sale
import kotlinx.coroutines.CompletableDeferred
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Switching businesses, through the view model, with the first business's fetch held back. */
@RunWith(RobolectricTestRunner::class)
class AppViewModelTest {
    @get:Rule
    val signedOut = NewUser("Lina Haq")

    @Test
    fun listsOfABusinessSwitchedAwayFromAreDropped() {
        val held = CompletableDeferred<Unit>()
        // Only these three lists are overridden; every other call goes to the real repository.
        val shop = object : ShopRepository by SupabaseShopRepository() {
            override suspend fun listMembers(businessId: String): List<Member> {
                if (businessId == "first") held.await()
                return listOf(Member(businessId, businessId, Role.OWNER, 100))
            }
            override suspend fun listProducts(businessId: String) = emptyList<Product>()
            override suspend fun listSales(businessId: String) = emptyList<Sale>()
        }
        val vm = AppViewModel(shop)
        vm.switchBusiness("first")
        vm.switchBusiness("second")
        held.complete(Unit)
        // Runs the pending main-looper work so both fetches finish before the asserts. The late
        // result for the first business must not replace the second's members.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("second", vm.state.value.activeBusinessId)
        assertEquals(listOf("second"), vm.state.value.members.map { it.id })
    }
}
