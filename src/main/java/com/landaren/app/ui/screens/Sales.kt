/*
 * Two Compose screens, one for entering a sale and one for browsing recorded sales, plus small
 * shared widgets. RecordSaleScreen keeps all form state locally: selected product id, quantity,
 * rate text, payment status and buyer. It passes that state out through onSave only when the save
 * row is tapped and never stores a sale itself. SalesLogScreen narrows the given sales by payment
 * status and resolves each sale's product by id before drawing a row. Both screens draw their
 * chips through LogChip, and payColors supplies the colours for the payment-status choices.
 */
package com.landaren.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.landaren.app.domain.PaymentStatus
import com.landaren.app.domain.Pricing
import com.landaren.app.domain.Product
import com.landaren.app.domain.Sale
import com.landaren.app.ui.taka
import com.landaren.app.ui.theme.Souk

/**
 * Record sale and sales tracker. [onSave] hands back
 * productId, qty, rate, payment, buyer.
 */
@Composable
fun RecordSaleScreen(
    products: List<Product>,
    preset: Product?,
    onClose: () -> Unit,
    onSave: (productId: String, qty: Int, rate: Double, payment: PaymentStatus, buyer: String) -> Unit
) {
    // The initial id comes from the preset, else the first product, else an empty string; the
    // empty string only lasts until the guard below closes the screen.
    var pid by remember { mutableStateOf(preset?.id ?: products.firstOrNull()?.id ?: "") }
    // If pid matches no product, for example after the list changes, the form falls back to the
    // first product so it can still render.
    val product = products.find { it.id == pid } ?: products.firstOrNull()
    if (product == null) {
        // Guard: leave the screen if there are no products
        LaunchedEffect(Unit) { onClose() }
        // Returning here skips the rest of the form; the LaunchedEffect keyed on Unit runs onClose
        // once rather than on every recomposition.
        return
    }
    var qty by remember { mutableIntStateOf(1) }
    // Keyed on pid, so choosing another product resets the rate text to that product's selling
    // price. Quantity, payment and buyer are not keyed and carry over between products.
    var rate by remember(pid) { mutableStateOf(Pricing.sellingPrice(product).toString()) }
    var payment by remember { mutableStateOf(PaymentStatus.PAID) }
    var buyer by remember { mutableStateOf("") }
    // Rate text that does not parse counts as 0.0. For example, "12.5" with qty 3 gives 37.5,
    // while "1.2" followed by another "." gives 0.
    val total = (rate.toDoubleOrNull() ?: 0.0) * qty

    Column(Modifier.fillMaxSize().background(Souk.sand)) {
        GradientHeader(
            title = "Record sale",
            subtitle = "Saved offline · syncs later",
            onBack = onClose
        )

        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
            SectionLabel("Product")
            Spacer(Modifier.size(9.dp))
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Tapping a chip only changes pid; the product and rate above are then recomputed
                // on the next composition.
                items(products) { p -> ProductChip(p, pid) { pid = p.id } }
            }

            Spacer(Modifier.size(12.dp))
            Column(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(Souk.card).padding(horizontal = 15.dp)
            ) {
                Row(Modifier.fillMaxWidth().padding(vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("Quantity (${product.sellUnit})", Modifier.weight(1f), color = Souk.inkSoft, fontSize = 13.5.sp, fontWeight = FontWeight.SemiBold)
                    // The minus handler keeps quantity at 1 or more; plus has no upper limit.
                    Stepper(value = qty, onMinus = { if (qty > 1) qty -= 1 }, onPlus = { qty += 1 })
                }
                Divider()
                Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("Selling rate", Modifier.weight(1f), color = Souk.inkSoft, fontSize = 13.5.sp, fontWeight = FontWeight.SemiBold)
                    OutlinedTextField(
                        value = rate,
                        onValueChange = { rate = it.filter { c -> c.isDigit() || c == '.' } },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        modifier = Modifier.width(110.dp)
                    )
                }
                Divider()
                Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("Buyer (optional)", Modifier.weight(1f), color = Souk.inkSoft, fontSize = 13.5.sp, fontWeight = FontWeight.SemiBold)
                    OutlinedTextField(
                        value = buyer,
                        onValueChange = { buyer = it },
                        singleLine = true,
                        modifier = Modifier.width(150.dp)
                    )
                }
            }

            Spacer(Modifier.size(16.dp))
            SectionLabel("Payment status")
            Spacer(Modifier.size(9.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                // One equally weighted box per PaymentStatus entry, in declaration order; the
                // selected one takes its tinted background and text colour.
                PaymentStatus.entries.forEach { ps ->
                    val selected = ps == payment
                    val (textColor, bg) = payColors(ps)
                    Box(
                        modifier = Modifier.weight(1f).clip(RoundedCornerShape(13.dp))
                            .background(if (selected) bg else Souk.card)
                            .clickable { payment = ps }
                            .padding(vertical = 11.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(ps.label, color = if (selected) textColor else Souk.muted, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }

            Spacer(Modifier.size(20.dp))
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text("Total", Modifier.weight(1f), color = Souk.inkSoft, fontSize = 13.5.sp, fontWeight = FontWeight.SemiBold)
                Text(taka(total), color = Souk.ink, fontSize = 27.sp, fontWeight = FontWeight.ExtraBold)
            }

            Spacer(Modifier.size(13.dp))
            Row(
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp))
                    .background(Souk.tealGradient)
                    .clickable { onSave(pid, qty, rate.toDoubleOrNull() ?: 0.0, payment, buyer) }
                    .padding(16.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(Icons.Filled.Check, null, Modifier.size(20.dp), tint = Color.White)
                Spacer(Modifier.size(8.dp))
                Text("Save sale", color = Color.White, fontSize = 15.5.sp, fontWeight = FontWeight.ExtraBold)
            }
            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * Stateless counter that only displays value and forwards taps, so any bounds must be enforced by
 * the caller's callbacks, as RecordSaleScreen does for the lower limit.
 */
@Composable
private fun Stepper(value: Int, onMinus: () -> Unit, onPlus: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(14.dp)) {
        Box(Modifier.size(32.dp).clip(RoundedCornerShape(10.dp)).background(Souk.sandDeep).clickable(onClick = onMinus), contentAlignment = Alignment.Center) {
            Icon(Icons.Filled.Remove, null, Modifier.size(20.dp), tint = Souk.ink)
        }
        Text("$value", color = Souk.ink, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
        Box(Modifier.size(32.dp).clip(RoundedCornerShape(10.dp)).background(Souk.saffron).clickable(onClick = onPlus), contentAlignment = Alignment.Center) {
            Icon(Icons.Filled.Add, null, Modifier.size(20.dp), tint = Color.White)
        }
    }
}

/**
 * One-pixel-high full-width rule in the line colour, used between the rows of the form card.
 */
@Composable
private fun Divider() { Box(Modifier.fillMaxWidth().height(1.dp).background(Souk.line)) }

/**
 * The first colour is for text and the second for the background. The when is exhaustive, so a new
 * PaymentStatus entry fails to compile until it gets a pair here.
 */
internal fun payColors(ps: PaymentStatus): Pair<Color, Color> = when (ps) {
    PaymentStatus.PAID    -> Color(0xFF0E5A50) to Color(0xFFD9EEE9)
    PaymentStatus.PARTIAL -> Color(0xFF9A5A00) to Color(0xFFFBEBCB)
    PaymentStatus.DUE     -> Color(0xFF9A2A1E) to Color(0xFFF8DED9)
}

@Composable
fun SalesLogScreen(products: List<Product>, sales: List<Sale>) {
    // Null means no filter; the "All" chip sets it back to null.
    var filter by remember { mutableStateOf<PaymentStatus?>(null) }
    // The header count and total use this filtered list, so they change with the chip selection.
    // For example, choosing DUE with two due sales of 100 and 50 shows 2 transactions and 150.
    val list = sales.filter { filter == null || it.payment == filter }
    val total = list.sumOf { it.total }

    Column(Modifier.fillMaxSize().background(Souk.sand)) {
        GradientHeader(
            title = "Sales tracker",
            subtitle = "${list.size} transactions · ${taka(total)} total"
        )

        Row(
            modifier = Modifier.fillMaxWidth().background(Souk.card).padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(7.dp)
        ) {
            LogChip("All", filter == null) { filter = null }
            PaymentStatus.entries.forEach { ps -> LogChip(ps.label, filter == ps) { filter = ps } }
        }

        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(14.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // A sale whose productId matches no product draws nothing, so fewer rows can appear
            // than the header count. Rows get an empty click handler.
            items(list) { s -> products.find { it.id == s.productId }?.let { p -> SaleRow(p, s) {} } }
        }
    }
}

/**
 * Reuses the log chip styling, marked active when the product id equals the currently selected
 * pid.
 */
@Composable
private fun ProductChip(p: Product, pid: String, onClick: () -> Unit) = LogChip(p.name, p.id == pid, onClick)

@Composable
private fun LogChip(label: String, active: Boolean, onClick: () -> Unit) {
    // A 999.dp corner radius exceeds half the chip height, so the chip is drawn as a pill whatever
    // its label length.
    Box(
        modifier = Modifier.clip(RoundedCornerShape(999.dp))
            .background(if (active) Souk.ink else Souk.sandDeep)
            .clickable(onClick = onClick)
            .padding(horizontal = 13.dp, vertical = 6.dp)
    ) {
        // Active chips use the dark ink background with light text; inactive ones use the sand
        // background with soft ink text.
        Text(label, color = if (active) Color(0xFFFFF3DE) else Souk.inkSoft, fontSize = 12.5.sp, fontWeight = FontWeight.Bold)
    }
}
