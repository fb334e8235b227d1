/*
 * Keeps the app's whole screen state in one value: the sign-in flow, the tab and sheet, busy
 * flags, the user, businesses and the chosen business id, member, product and sale lists, open
 * overlays, and a toast text. Every field is a val, so any change makes a new copy.
 */
package com.landaren.app.ui

import com.landaren.app.domain.Business
import com.landaren.app.domain.Member
import com.landaren.app.domain.Product
import com.landaren.app.domain.Sale
import com.landaren.app.domain.User

/** All UI state, held in one place. */
data class AppUiState(
    val flow: Flow = Flow.SIGN_IN,
    val tab: Tab = Tab.HOME,
    val sheet: Sheet = Sheet.NONE,
    val signingIn: Boolean = false,
    val loading: Boolean = false,
    val user: User? = null,
    val businesses: List<Business> = emptyList(),
    val activeBusinessId: String? = null,
    val members: List<Member> = emptyList(),
    val products: List<Product> = emptyList(),
    val sales: List<Sale> = emptyList(),
    val openProduct: Product? = null,
    val recording: Boolean = false,
    val recordPreset: Product? = null,
    val addingProduct: Boolean = false,
    val settings: Boolean = false,
    val toast: String? = null,
) {
    /**
     * Looked up on each read rather than stored, so it cannot drift from the list. It is null when
     * no id is set or no business matches, and with duplicate ids the first match wins.
     */
    val activeBusiness: Business? get() = businesses.firstOrNull { it.id == activeBusinessId }
}
