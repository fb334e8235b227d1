/*
 * Routes the whole UI from one AppUiState collected from AppViewModel. The flow value picks
 * sign-in, onboarding, create, join or the main app. Inside the app, the recording, adding-product
 * and settings flags take over the screen before the tabbed scaffold is shown. User actions go
 * straight to view-model methods, and the next emitted state decides what is drawn. Toasts travel
 * one way: the state carries a message, an effect shows it in the snackbar host, and then the view
 * model is told to clear it.
 */
package com.landaren.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.outlined.GridView
import androidx.compose.material.icons.outlined.Groups
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.ReceiptLong
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.landaren.app.ui.screens.AddProductScreen
import com.landaren.app.ui.screens.BusinessSwitcherSheet
import com.landaren.app.ui.screens.CreateBusinessScreen
import com.landaren.app.ui.screens.DashboardScreen
import com.landaren.app.ui.screens.InviteSheet
import com.landaren.app.ui.screens.JoinBusinessScreen
import com.landaren.app.ui.screens.OnboardScreen
import com.landaren.app.ui.screens.ProductDetailScreen
import com.landaren.app.ui.screens.ProductsScreen
import com.landaren.app.ui.screens.RecordSaleScreen
import com.landaren.app.ui.screens.SalesLogScreen
import com.landaren.app.ui.screens.SettingsScreen
import com.landaren.app.ui.screens.SignInScreen
import com.landaren.app.ui.screens.TeamScreen
import com.landaren.app.ui.theme.Souk

/**
 * Top-level Compose router. State comes from [AppUiState]; the only UI state
 * kept here is the snackbar host.
 */
@Composable
fun LandaRenApp(vm: AppViewModel = viewModel()) {
    // collectAsState recomposes whenever the view model emits a new state, so s is a read-only
    // snapshot and every change has to go through vm.
    val s by vm.state.collectAsState()
    val snackbar = remember { SnackbarHostState() }

    // Keyed on the toast text, so the effect restarts when the message changes. If the same text
    // is set again before consumeToast clears it to null, the key does not change and nothing new
    // is shown.
    LaunchedEffect(s.toast) {
        s.toast?.let {
            // showSnackbar suspends until the snackbar is dismissed or times out, so consumeToast
            // runs only afterwards. If the toast key changes meanwhile, this coroutine is
            // cancelled and the old message is never consumed here.
            snackbar.showSnackbar(it)
            vm.consumeToast()
        }
    }

    Box(Modifier.fillMaxSize()) {
        // Exactly one full-screen flow is drawn. The snackbar host is a later child of the same
        // Box, so it is drawn over whichever flow is showing.
        when (s.flow) {
            Flow.SIGN_IN -> SignInScreen(
                signingIn = s.signingIn,
                onStart = vm::startGoogle,
                onError = vm::onSignInError,
            )
            // Falls back to "there" when no user is loaded, so the greeting still reads as a
            // sentence.
            Flow.ONBOARD -> OnboardScreen(
                firstName = s.user?.name ?: "there",
                onCreate = vm::goCreate,
                onJoin = vm::goJoin,
            )
            Flow.CREATE -> CreateBusinessScreen(
                onBack = vm::backToOnboard,
                onCreate = { n, t -> vm.createBusiness(n, t) },
            )
            Flow.JOIN -> JoinBusinessScreen(
                onBack = vm::backToOnboard,
                onJoin = { token -> vm.joinBusiness(token) },
            )
            Flow.APP -> AppHome(s, vm)
        }
        // The 96dp bottom padding keeps snackbars clear of the bottom bar and its raised record
        // button.
        SnackbarHost(
            hostState = snackbar,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 96.dp),
        )
    }

    // Sheets
    when (s.sheet) {
        // Sheets are composed after the Box and do not depend on flow, so whichever sheet value is
        // set is shown over any screen.
        Sheet.SWITCH -> BusinessSwitcherSheet(
            businesses = s.businesses,
            activeId = s.activeBusinessId,
            onPick = vm::switchBusiness,
            onCreate = vm::goCreate,
            onDismiss = vm::closeSheet,
        )
        Sheet.INVITE -> InviteSheet(
            onSend = vm::sendInvite,
            onDismiss = vm::closeSheet,
        )
        // NONE composes nothing.
        Sheet.NONE -> Unit
    }
}

/**
 * Checks run in priority order: recording, then adding a product, then settings, then the tabs. If
 * several flags are true, the first check wins. For example, with recording and settings both
 * true, only the record screen appears.
 */
@Composable
private fun AppHome(s: AppUiState, vm: AppViewModel) {
    // With no active business nothing is drawn here, leaving only the snackbar host and any open
    // sheet.
    val biz = s.activeBusiness ?: return

    // Full-screen flows that take over the scaffold
    if (s.recording) {
        RecordSaleScreen(
            products = s.products,
            preset = s.recordPreset,
            onClose = vm::closeRecord,
            onSave = vm::saveSale,
        )
        // Returning early keeps the scaffold and bottom bar from being composed under the
        // full-screen flow. The same applies to the two returns below.
        return
    }
    if (s.addingProduct) {
        AddProductScreen(onClose = vm::closeAddProduct, onSave = vm::addProduct)
        return
    }
    if (s.settings) {
        SettingsScreen(
            user = s.user,
            business = biz,
            onSignOut = vm::signOut,
            onClose = vm::closeSettings,
        )
        return
    }

    // Main tabs
    Scaffold(
        bottomBar = {
            BottomBar(
                tab = s.tab,
                onSelect = vm::selectTab,
                onFab = { vm.openRecord(null) },
            )
        },
        containerColor = Souk.sand,
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // An open product replaces the active tab
            val openProduct = s.openProduct
            // An open product overrides the tab content, but s.tab is left untouched. The bottom
            // bar therefore still highlights the tab underneath.
            if (openProduct != null) {
                ProductDetailScreen(
                    product = openProduct,
                    onBack = vm::closeProduct,
                    onRecord = { vm.openRecord(it) },
                )
            } else {
                when (s.tab) {
                    Tab.HOME -> DashboardScreen(
                        business = biz,
                        products = s.products,
                        sales = s.sales,
                        onSwitch = { vm.openSheet(Sheet.SWITCH) },
                        onOpenProduct = vm::openRecord,
                        onViewSales = { vm.selectTab(Tab.SALES) },
                        onViewTeam = { vm.selectTab(Tab.TEAM) },
                        onSettings = vm::openSettings,
                    )
                    Tab.PRODUCTS -> ProductsScreen(
                        products = s.products,
                        onOpen = vm::openProduct,
                        onAdd = vm::openAddProduct,
                    )
                    Tab.SALES -> SalesLogScreen(
                        products = s.products,
                        sales = s.sales,
                    )
                    Tab.TEAM -> TeamScreen(
                        members = s.members,
                        onInvite = { vm.openSheet(Sheet.INVITE) },
                    )
                }
            }
        }
    }
}

/**
 * Five equal-weight slots: two tabs, the raised record button, then two more tabs. Each item's
 * highlight comes from comparing it with the current tab.
 */
@Composable
private fun BottomBar(tab: Tab, onSelect: (Tab) -> Unit, onFab: () -> Unit) {
    Box(
        Modifier
            .fillMaxWidth()
            .background(Souk.card)
            .padding(top = 8.dp, bottom = 10.dp),
    ) {
        Row(
            Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            BottomItem(Icons.Outlined.Home, "Home", tab == Tab.HOME, Modifier.weight(1f)) { onSelect(Tab.HOME) }
            BottomItem(Icons.Outlined.GridView, "Products", tab == Tab.PRODUCTS, Modifier.weight(1f)) { onSelect(Tab.PRODUCTS) }

            // FAB lifted above bar
            Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                // The offset moves the button up by 18dp when drawn without changing its layout
                // size, so the row keeps its height and the button overhangs the bar's top edge.
                // clip comes before background and clickable so the gradient and the touch ripple
                // both follow the rounded shape.
                Box(
                    Modifier
                        .offset(y = (-18).dp)
                        .size(56.dp)
                        .clip(RoundedCornerShape(19.dp))
                        .background(Souk.saffronGradient)
                        .clickable(onClick = onFab),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        Icons.Filled.Add,
                        contentDescription = "Record",
                        tint = Color.White,
                        modifier = Modifier.size(28.dp),
                    )
                }
            }

            BottomItem(Icons.Outlined.ReceiptLong, "Sales", tab == Tab.SALES, Modifier.weight(1f)) { onSelect(Tab.SALES) }
            BottomItem(Icons.Outlined.Groups, "Team", tab == Tab.TEAM, Modifier.weight(1f)) { onSelect(Tab.TEAM) }
        }
    }
}

/**
 * One colour drives both the icon tint and the label: terra with bold text when active, muted with
 * semibold otherwise. The caller's weight modifier is extended with clickable, so the whole column
 * is the tap target.
 */
@Composable
private fun BottomItem(
    icon: ImageVector,
    label: String,
    active: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    val color = if (active) Souk.terra else Souk.muted
    Column(
        modifier = modifier.clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The label doubles as the icon's content description, so no separate accessibility string
        // is needed.
        Icon(icon, label, tint = color, modifier = Modifier.size(23.dp))
        Spacer(Modifier.size(3.dp))
        Text(
            text = label,
            fontSize = 10.5.sp,
            fontWeight = if (active) FontWeight.Bold else FontWeight.SemiBold,
            color = color,
        )
    }
}
