/*
 * Two catalogue screens that show products, with every price worked out by Pricing at display time
 * rather than read from the product. The list shows each product's stock and selling price, sends
 * a row tap to onOpen and a tap on the header pill to onAdd. The detail screen lays out the cost
 * build-up from buy cost to selling price and margin, marks a profit above the cap, and hands the
 * product to onRecord. Neither screen keeps state of its own beyond the detail screen's scroll
 * position.
 */
package com.landaren.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.landaren.app.domain.Pricing
import com.landaren.app.domain.Product
import com.landaren.app.ui.Monogram
import com.landaren.app.ui.categoryGradient
import com.landaren.app.ui.taka
import com.landaren.app.ui.theme.Souk

/** The catalogue: a row opens the product's detail, the header's action adds a product. */
@Composable
fun ProductsScreen(products: List<Product>, onOpen: (Product) -> Unit, onAdd: () -> Unit) {
    Column(Modifier.fillMaxSize().background(Souk.sand)) {
        GradientHeader(title = "Products", subtitle = "${products.size} in catalog") {
            // The Add pill sits in the header's trailing slot. A 999 dp corner radius is larger
            // than the pill's height, so both ends come out fully round. clickable comes before
            // padding, so the padded area takes the tap too.
            Row(
                Modifier.clip(RoundedCornerShape(999.dp)).background(Color.White.copy(alpha = .22f))
                    .clickable(onClick = onAdd).padding(horizontal = 12.dp, vertical = 7.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.Filled.Add, null, Modifier.size(16.dp), tint = Color.White)
                Spacer(Modifier.size(5.dp))
                Text("Add", color = Color.White, fontSize = 12.5.sp, fontWeight = FontWeight.Bold)
            }
        }
        // Lazy list, so only the visible rows are composed. contentPadding insets the first and
        // last rows without shrinking the scroll area.
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            items(products) { p ->
                Row(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(Souk.card).clickable { onOpen(p) }.padding(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // The monogram's gradient is chosen from the product's category, so products
                    // of one category share colours.
                    Monogram(p.initial, 44.dp, 13.dp, 17, categoryGradient(p.category))
                    Column(Modifier.weight(1f)) {
                        Text(p.name, color = Souk.ink, fontSize = 13.5.sp, fontWeight = FontWeight.Bold)
                        Text("${p.stock} ${p.sellUnit} in stock", color = Souk.muted, fontSize = 11.5.sp)
                    }
                    // The same Pricing.sellingPrice call as the detail screen's Selling price row,
                    // so both show the same figure for a product.
                    Text(taka(Pricing.sellingPrice(p)), color = Souk.terra, fontSize = 15.sp, fontWeight = FontWeight.ExtraBold)
                }
            }
        }
    }
}

/** One product: stock, costs and the Pricing figures, and a button that records a sale of it. */
@Composable
fun ProductDetailScreen(product: Product, onBack: () -> Unit, onRecord: (Product) -> Unit) {
    // Computed once per composition and used for both the wording and the colour of the profit
    // line.
    val overCap = Pricing.overCap(product.profitPct)
    Column(Modifier.fillMaxSize().background(Souk.sand)) {
        // A blank secondary name is passed as null instead of an empty subtitle.
        GradientHeader(product.name, product.bn.ifBlank { null }, onBack)
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(13.dp),
        ) {
            Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(Souk.card).padding(14.dp)) {
                InfoRow("Stock", "${product.stock} ${product.sellUnit}")
                InfoRow("Buy cost", taka(product.buyCost))
                InfoRow("Bundle add-on", taka(product.bundleAddon))
                // True cost adds the bundle add-on and any extra-cost share to the buy cost. For
                // example, buy cost 100, add-on 20 and extra share 10 give 130.
                InfoRow("True cost", taka(Pricing.trueCostPerUnit(product)))
                InfoRow("Selling price", taka(Pricing.sellingPrice(product)))
                // Margin comes from the rounded selling price. At cost 100 and price 135 it is
                // 35/135, about 25.9, shown as 26%.
                InfoRow("Margin", "${Pricing.marginPct(product)}%")
            }
            Text(
                "Profit ${product.profitPct}% · " + if (overCap) "over the 33% cap" else "within the 33% cap",
                color = if (overCap) Souk.danger else Souk.teal, fontSize = 13.sp, fontWeight = FontWeight.Bold,
            )
            // Hands over the whole product, not just its id.
            PrimaryButton("Record sale", gradient = Souk.tealGradient, onClick = { onRecord(product) })
        }
    }
}
