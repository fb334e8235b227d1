/*
 * Keeps one immutable AppUiState snapshot in a StateFlow and moves the user through sign-in,
 * onboarding, and the business screens. Navigation methods change the snapshot synchronously. Data
 * methods launch a coroutine in viewModelScope that calls the ShopRepository, re-fetches the
 * affected list, and sets a toast; any exception goes to fail. Once a user is known, onSignedIn
 * loads the user's businesses and hands the first one to activate, which fills members, products
 * and sales. Sign-in itself is watched through the Supabase auth session, not through the
 * repository.
 */
package com.landaren.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.landaren.app.data.ShopRepository
import com.landaren.app.data.Supa
import com.landaren.app.data.SupabaseShopRepository
import com.landaren.app.domain.Category
import com.landaren.app.domain.PaymentStatus
import com.landaren.app.domain.Product
import com.landaren.app.domain.Role
import com.landaren.app.domain.User

import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.auth.status.SessionStatus

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * Only shop is injectable; auth calls still go straight to Supa.client whatever repository is
 * passed.
 */
class AppViewModel(private val shop: ShopRepository = SupabaseShopRepository()) : ViewModel() {

    /**
     * All writes go through update, which applies each copy atomically, so concurrent coroutines
     * do not lose each other's changes.
     */
    private val _state = MutableStateFlow(AppUiState())
    val state: StateFlow<AppUiState> = _state.asStateFlow()

    init {
        // An authenticated session while still on sign-in continues as signed in.
        viewModelScope.launch {
            // This collector lives as long as the ViewModel, so an Authenticated status that
            // arrives after the flow has left SIGN_IN is ignored.
            Supa.client.auth.sessionStatus.collect { status ->
                if (status is SessionStatus.Authenticated && _state.value.flow == Flow.SIGN_IN) {
                    onSignedIn()
                }
            }
        }
    }

    /**
     * Clears both signingIn and loading so no spinner stays up after a failure; a null message falls
     * back to a generic text.
     */
    private fun fail(e: Throwable) = _state.update { it.copy(signingIn = false, loading = false, toast = e.message ?: "Something went wrong") }

    // ---- Auth ----
    fun startGoogle() = _state.update { it.copy(signingIn = true) }

    /** Ends a failed or cancelled sign-in with a message. */
    fun onSignInError(msg: String) = _state.update { it.copy(signingIn = false, toast = msg) }

    fun onSignedIn() = viewModelScope.launch {
        try {
            val u = Supa.client.auth.currentUserOrNull()
            // The display name comes from full_name, then name, then "there"; metadata with only
            // name "Ana Lopez" yields "Ana Lopez".
            val name = u?.userMetadata?.get("full_name")?.jsonPrimitive?.contentOrNull
                ?: u?.userMetadata?.get("name")?.jsonPrimitive?.contentOrNull
                ?: "there"
            // With no user, the id falls back to "user" and the email to an empty string.
            val user = User(u?.id ?: "user", name, u?.email ?: "")
            val businesses = shop.listBusinesses()
            _state.update { it.copy(signingIn = false, user = user, businesses = businesses) }
            // No businesses sends the user to onboarding; otherwise the first business in the
            // repository's order becomes active.
            if (businesses.isEmpty()) _state.update { it.copy(flow = Flow.ONBOARD) } else activate(businesses.first().id)
        } catch (e: Throwable) { fail(e) }
    }

    // ---- Onboarding ----
    fun goCreate() = _state.update { it.copy(flow = Flow.CREATE, sheet = Sheet.NONE) }
    fun goJoin() = _state.update { it.copy(flow = Flow.JOIN) }
    fun backToOnboard() = _state.update { it.copy(flow = Flow.ONBOARD) }

    fun createBusiness(name: String, type: String?) = viewModelScope.launch {
        try {
            val b = shop.createBusiness(name, type)
            // The list is re-fetched rather than extended with b, so it matches what the
            // repository holds.
            _state.update { it.copy(businesses = shop.listBusinesses(), toast = "$name created") }
            activate(b.id)
        } catch (e: Throwable) { fail(e) }
    }

    fun joinBusiness(token: String) = viewModelScope.launch {
        try {
            val b = shop.acceptInvite(token)
            _state.update { it.copy(businesses = shop.listBusinesses(), toast = "Joined ${b.name}") }
            activate(b.id)
        } catch (e: Throwable) { fail(e) }
    }

    /**
     * The screen switches to APP/HOME with loading set before any data arrives, so the UI shows
     * the new business at once.
     */
    private fun activate(businessId: String) = viewModelScope.launch {
        _state.update { it.copy(activeBusinessId = businessId, loading = true, flow = Flow.APP, tab = Tab.HOME, sheet = Sheet.NONE) }
        try {
            // The three lists are fetched one after another; any failure goes to fail and the
            // lists keep their previous values. Lists of a business switched away from meanwhile
            // are dropped.
            val members = shop.listMembers(businessId)
            val products = shop.listProducts(businessId)
            val sales = shop.listSales(businessId)
            // The business check runs inside update, so it compares against the latest snapshot,
            // not the one read when the fetch began.
            _state.update { if (it.activeBusinessId != businessId) it else it.copy(loading = false, members = members, products = products, sales = sales) }
        } catch (e: Throwable) { fail(e) }
    }

    // ---- Nav ----
    fun selectTab(tab: Tab) = _state.update { it.copy(tab = tab, sheet = Sheet.NONE, openProduct = null) }
    fun openSheet(sheet: Sheet) = _state.update { it.copy(sheet = sheet) }
    fun closeSheet() = _state.update { it.copy(sheet = Sheet.NONE) }

    /**
     * The tab also resets to HOME, because activate sets it.
     */
    fun switchBusiness(id: String) {
        _state.update { it.copy(sheet = Sheet.NONE) }
        activate(id)
    }

    // ---- Team ----
    fun sendInvite(recipient: String, role: Role, sharePct: Int) = viewModelScope.launch {
        try {
            // With no active business this returns silently, with no toast and the sheet left
            // open.
            val biz = _state.value.activeBusinessId ?: return@launch
            shop.invite(biz, recipient, role, sharePct)
            // Members are reloaded so the list reflects the invite, and the sheet closes only
            // after both calls succeed.
            _state.update { it.copy(members = shop.listMembers(biz), sheet = Sheet.NONE, toast = "$recipient invited") }
        } catch (e: Throwable) { fail(e) }
    }

    // ---- Product detail ----
    fun openProduct(p: Product) = _state.update { it.copy(openProduct = p) }
    fun closeProduct() = _state.update { it.copy(openProduct = null) }

    // ---- Record sale ----
    fun openRecord(preset: Product? = null) {
        // This is blocked only when there is no preset and no products; a preset opens the
        // recorder even if the list is empty.
        if (preset == null && _state.value.products.isEmpty()) { flash("Add a product first"); return }
        // Product detail is cleared so the recorder replaces it.
        _state.update { it.copy(openProduct = null, recording = true, recordPreset = preset) }
    }
    fun closeRecord() = _state.update { it.copy(recording = false, recordPreset = null) }

    fun saveSale(productId: String, qty: Int, rate: Double, payment: PaymentStatus, buyer: String) = viewModelScope.launch {
        try {
            val biz = _state.value.activeBusinessId ?: return@launch
            // The seller is the first word of the name, so "Ana Lopez" becomes "Ana" and the
            // fallback "there" becomes "there"; with no user it is "Owner".
            val seller = _state.value.user?.name?.substringBefore(' ') ?: "Owner"
            shop.addSale(biz, productId, seller, qty, rate, payment, buyer)
            // After saving, the Sales tab opens so the new sale is visible.
            _state.update { it.copy(sales = shop.listSales(biz), tab = Tab.SALES, recording = false, recordPreset = null, toast = "Sale saved") }
        } catch (e: Throwable) { fail(e) }
    }

    // ---- Add product ----
    fun openAddProduct() = _state.update { it.copy(addingProduct = true) }
    fun closeAddProduct() = _state.update { it.copy(addingProduct = false) }

    fun addProduct(name: String, bn: String, category: Category, stock: Int, buyCost: Double, profitPct: Int, sellUnit: String) = viewModelScope.launch {
        try {
            val biz = _state.value.activeBusinessId ?: return@launch
            shop.addProduct(biz, name, bn, category, stock, buyCost, profitPct, sellUnit)
            // After adding, the Products tab opens with the reloaded list.
            _state.update { it.copy(products = shop.listProducts(biz), tab = Tab.PRODUCTS, addingProduct = false, toast = "Product added") }
        } catch (e: Throwable) { fail(e) }
    }

    // ---- Settings ----
    fun openSettings() = _state.update { it.copy(settings = true) }
    fun closeSettings() = _state.update { it.copy(settings = false) }

    fun signOut() = viewModelScope.launch {
        // A failed sign-out is swallowed, and local state is reset either way.
        runCatching { Supa.client.auth.signOut() }
        _state.update { AppUiState() }
    }

    // ---- Toast ----
    fun flash(msg: String) = _state.update { it.copy(toast = msg) }
    /**
     * Clearing the toast lets the same message be flashed again later as a fresh value.
     */
    fun consumeToast() = _state.update { it.copy(toast = null) }
}
