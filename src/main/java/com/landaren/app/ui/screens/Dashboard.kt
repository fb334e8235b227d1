/*
 * Renders the dashboard for one business as a single scrolling list: a header that switches
 * business or opens settings, four gradient KPI cards, a seven-day bar chart, a sellers summary
 * and up to four recent sale rows. DashboardScreen derives the sold, receivable and seller figures
 * from the sales list passed in, then hands them to the private card composables. Taps do no work
 * here and are passed up through the callback parameters. SaleRow and PaymentChip are public and
 * take one product and sale each.
 */
package com.landaren.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.WifiOff
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.landaren.app.domain.Business
import com.landaren.app.domain.PaymentStatus
import com.landaren.app.domain.Product
import com.landaren.app.domain.Sale
import com.landaren.app.ui.BrandStar
import com.landaren.app.ui.Monogram
import com.landaren.app.ui.categoryGradient
import com.landaren.app.ui.taka
import com.landaren.app.ui.zellige
import com.landaren.app.ui.theme.Souk

/**
 * Fixed figures shown on the profit and sourcing cards; they are not computed from the products or
 * sales passed in.
 */
private const val PROJECTED_PROFIT = 1005
private const val SOURCING_COST = 2830

/**
 * Dashboard — the business hub after you pick a shop: tap the business to
 * switch, KPI tiles (sales, projected profit, sourcing cost, receivables), a sales
 * trend, who's selling, and recent sales.
 */
@Composable
fun DashboardScreen(
    business: Business,
    products: List<Product>,
    sales: List<Sale>,
    onSwitch: () -> Unit,
    onOpenProduct: (Product) -> Unit,
    onViewSales: () -> Unit,
    onViewTeam: () -> Unit,
    onSettings: () -> Unit,
) {
    // Sums the total of every sale in the list with no date filter, so a 400 and a 600 sale show
    // 1000 under "Sales today"; an empty list shows 0.
    val sold = sales.sumOf { it.total }
    // Every sale that is not PAID, partial or due alike, adds half its total; e.g. an unpaid 400
    // and a partial 600 give 500. With no sales this is 0.
    val receivable = sales.filter { it.payment != PaymentStatus.PAID }.sumOf { it.total * 0.5 }
    // distinct keeps the first occurrence of each name, so seller order follows sale order and one
    // seller with five sales counts once.
    val sellers = sales.map { it.sellerName }.distinct()

    LazyColumn(Modifier.fillMaxSize().background(Souk.sand)) {
        // Header — gradient + zellige, tap the title to switch business.
        item {
            Box(
                Modifier.fillMaxWidth().background(Souk.headerGradient).zellige(alpha = 0.2f)
                    .padding(start = 16.dp, top = 14.dp, end = 16.dp, bottom = 22.dp),
            ) {
                Column {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Box(Modifier.size(38.dp).clip(RoundedCornerShape(12.dp)).background(Color.White.copy(0.16f)), contentAlignment = Alignment.Center) { BrandStar(22.dp) }
                        Spacer(Modifier.size(11.dp))
                        // weight(1f) takes the width left between the star badge and the settings
                        // button, which pins settings to the right edge; only the name and
                        // location react to the switch tap.
                        Column(Modifier.weight(1f).clickable(onClick = onSwitch)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(business.name, color = Color.White, fontSize = 19.sp, fontWeight = FontWeight.ExtraBold)
                                Icon(Icons.Filled.KeyboardArrowDown, "Switch", tint = Color.White.copy(0.85f), modifier = Modifier.size(18.dp))
                            }
                            Text("${business.location} · tap to switch", color = Color.White.copy(0.9f), fontSize = 11.5.sp)
                        }
                        // Clipped before the background and click so both the tint and the ripple
                        // stay inside the rounded square.
                        Box(Modifier.size(34.dp).clip(RoundedCornerShape(11.dp)).background(Color.White.copy(0.16f)).clickable(onClick = onSettings), contentAlignment = Alignment.Center) {
                            Icon(Icons.Outlined.Settings, "Settings", tint = Color.White, modifier = Modifier.size(20.dp))
                        }
                    }
                    Spacer(Modifier.size(8.dp))
                    // A 999.dp corner radius is clamped to half the row height, which gives a full
                    // pill shape whatever the text size.
                    Row(
                        Modifier.clip(RoundedCornerShape(999.dp)).background(Color.White.copy(0.16f)).padding(horizontal = 9.dp, vertical = 3.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(Icons.Outlined.WifiOff, null, tint = Color.White, modifier = Modifier.size(13.dp))
                        Spacer(Modifier.size(6.dp))
                        // Fixed text that does not read any sync state.
                        Text("Offline-ready · synced 4 min ago", color = Color.White, fontSize = 11.sp)
                    }
                }
            }
        }

        // KPI grid
        item {
            Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(11.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(11.dp), verticalAlignment = Alignment.Top) {
                    // The "+12%" badge is fixed text and is not compared with earlier sales.
                    KpiCard("Sales today", taka(sold), "+12%", Brush.linearGradient(listOf(Souk.teal, Souk.tealDeep)), Modifier.weight(1f))
                    KpiCard("Projected profit", taka(PROJECTED_PROFIT), "33% markup", Brush.linearGradient(listOf(Souk.saffron, Souk.saffronDeep)), Modifier.weight(1f))
                }
                Row(horizontalArrangement = Arrangement.spacedBy(11.dp), verticalAlignment = Alignment.Top) {
                    // Cost is the fixed constant, while the badge counts every product passed in,
                    // e.g. "6 items" for six products.
                    KpiCard("Sourcing cost", taka(SOURCING_COST), "${products.size} items", Brush.linearGradient(listOf(Souk.terra, Souk.terraDeep)), Modifier.weight(1f))
                    // The open count uses the same not-PAID test as the receivable sum, so the
                    // figure and its count always cover the same sales.
                    KpiCard("Receivables", taka(receivable), "${sales.count { it.payment != PaymentStatus.PAID }} open", Brush.linearGradient(listOf(Souk.purple, Color(0xFF5E44A0))), Modifier.weight(1f))
                }

                SalesTrendCard()
                // Receives the distinct names from above and forwards the team callback as the
                // whole card's tap action.
                SellersCard(sellers, onViewTeam)

                Row(Modifier.fillMaxWidth().padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("Recent sales", Modifier.weight(1f), color = Souk.ink, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold)
                    // Only this label opens the full sales list; the heading beside it takes the
                    // remaining width and does nothing on tap.
                    Text("View all", Modifier.clickable(onClick = onViewSales), color = Souk.terra, fontSize = 12.5.sp, fontWeight = FontWeight.Bold)
                }
            }
        }

        // At most four rows, each with the product its sale names; a sale whose product is not
        // listed is skipped.
        items(sales.take(4)) { s ->
            val p = products.find { it.id == s.productId } ?: return@items
            // The tap opens the matching product, not the sale.
            SaleRow(p, s, onClick = { onOpenProduct(p) })
        }
        // Trailing 110dp of blank space lets the last sale row scroll up clear of the screen
        // bottom.
        item { Spacer(Modifier.height(110.dp)) }
    }
}

@Composable
private fun KpiCard(label: String, value: String, delta: String, gradient: Brush, modifier: Modifier) {
    // Clipping comes before the background so the gradient follows the 20dp rounded corners.
    Box(modifier.clip(RoundedCornerShape(20.dp)).background(gradient).zellige(alpha = 0.14f).padding(13.dp)) {
        Column {
            // A full-width row with End arrangement pushes the delta badge to the top-right corner
            // above the value.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
                Box(Modifier.clip(RoundedCornerShape(999.dp)).background(Color.White.copy(0.2f)).padding(horizontal = 7.dp, vertical = 2.dp)) {
                    Text(delta, color = Color.White, fontSize = 10.5.sp, fontWeight = FontWeight.Bold)
                }
            }
            Spacer(Modifier.size(8.dp))
            Text(value, color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.ExtraBold)
            Text(label, color = Color.White.copy(0.92f), fontSize = 11.5.sp)
        }
    }
}

@Composable
private fun SalesTrendCard() {
    // Fixed values, not taken from the sales list; the chart looks the same for every business.
    val bars = listOf(40, 62, 48, 70, 58, 84, 76) // last 7 heights (%)
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp)).background(Souk.card).padding(16.dp)) {
        Text("Sales · last 7 days", color = Souk.ink, fontSize = 15.sp, fontWeight = FontWeight.ExtraBold)
        Spacer(Modifier.size(12.dp))
        // Bottom alignment makes bars grow upward from a shared baseline inside the 64dp row.
        Row(Modifier.fillMaxWidth().height(64.dp), verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.spacedBy(7.dp)) {
            bars.forEachIndexed { i, h ->
                Box(
                    Modifier.weight(1f).height((h * 0.64).dp).clip(RoundedCornerShape(7.dp))
                        .background(if (i == bars.lastIndex) Souk.saffronGradient else Brush.verticalGradient(listOf(Color(0xFFEAD2A0), Color(0xFFE3C079)))),
                )
            }
        }
    }
}

@Composable
private fun SellersCard(sellers: List<String>, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(Souk.card).clickable(onClick = onClick).padding(13.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // At most three avatar circles are drawn even when more sellers exist, while the text
        // beside them counts and lists all of them.
        sellers.take(3).forEach { n ->
            Box(Modifier.size(34.dp).clip(RoundedCornerShape(999.dp)).background(Souk.teal), contentAlignment = Alignment.Center) {
                // take(1) gives the first character, or an empty string for an empty name, so it
                // never throws.
                Text(n.take(1), color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)
            }
            Spacer(Modifier.width(6.dp))
        }
        Spacer(Modifier.width(4.dp))
        Column {
            // With no sales this reads "0 sellers active" above an empty line, and the card still
            // opens the team view.
            Text("${sellers.size} sellers active", color = Souk.ink, fontSize = 13.5.sp, fontWeight = FontWeight.Bold)
            Text(sellers.joinToString(", "), color = Souk.muted, fontSize = 11.5.sp)
        }
    }
}

@Composable
fun SaleRow(p: Product, s: Sale, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(Souk.card).clickable(onClick = onClick).padding(10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Monogram(p.initial, 44.dp, 13.dp, 17, categoryGradient(p.category))
        Column(Modifier.weight(1f)) {
            Text(p.name, color = Souk.ink, fontSize = 13.5.sp, fontWeight = FontWeight.Bold)
            // Only the unit "3ml vial" is rewritten, so 3 of it show as "3 vials"; any other unit
            // is shown exactly as stored on the product.
            Text("${s.sellerName} · ${s.qty} ${if (p.sellUnit == "3ml vial") "vials" else p.sellUnit}", color = Souk.muted, fontSize = 11.5.sp)
        }
        Column(horizontalAlignment = Alignment.End) {
            Text(taka(s.total), color = Souk.ink, fontSize = 15.sp, fontWeight = FontWeight.ExtraBold)
            // Sits under the amount, right-aligned by the column, so the payment state reads
            // beside the total.
            PaymentChip(s)
        }
    }
}

@Composable
fun PaymentChip(s: Sale) {
    // payColors returns a pair for the payment status, unpacked here as foreground then background
    // for the pill.
    val (fg, bg) = payColors(s.payment)
    Pill(s.payment.label, fg, bg)
}
