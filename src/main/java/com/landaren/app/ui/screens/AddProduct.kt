/*
 * Renders a scrollable form for adding a catalog product and holds every input as local remembered
 * state. On each recomposition the buy cost and margin slider are turned into a suggested selling
 * price, which is shown live. Pressing the button normalises the text inputs and passes them to
 * onSave, so the caller owns persistence and the screen keeps nothing after it leaves composition.
 */
package com.landaren.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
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
import com.landaren.app.domain.Category
import com.landaren.app.domain.Pricing
import com.landaren.app.ui.taka
import com.landaren.app.ui.theme.Souk

/**
 * onSave receives, in order, the name, Bangla name, category, stock, buy cost, whole margin
 * percent and unit.
 */
@Composable
fun AddProductScreen(
    onClose: () -> Unit,
    onSave: (String, String, Category, Int, Double, Int, String) -> Unit,
) {
    // The form fields start empty and are typed as strings, so they are parsed only when a value
    // is needed.
    var name by remember { mutableStateOf("") }
    var bn by remember { mutableStateOf("") }
    var cat by remember { mutableStateOf(Category.ATTAR) }
    var stock by remember { mutableStateOf("") }
    var buy by remember { mutableStateOf("") }
    var unit by remember { mutableStateOf("pcs") }
    // The margin is stored as a float because the Slider reports fractional positions, and it
    // defaults to 33 percent.
    var marginPct by remember { mutableFloatStateOf(33f) }
    // A blank or unparsable buy cost counts as 0.0, so the preview and the saved cost never fail.
    val buyV = buy.toDoubleOrNull() ?: 0.0
    // The margin is truncated to a whole percent before use, so slider positions 33.0 to 33.99 all
    // price alike: a buy cost of 100 gives 133.0 before Pricing.round5 is applied.
    val preview = Pricing.round5(buyV * (1 + marginPct.toInt() / 100.0))
    // This uses the same truncation as the preview, so the label, the hint text and the value
    // given to onSave all show one percent.
    val pct = marginPct.toInt()

    Column(Modifier.fillMaxSize().background(Souk.sand)) {
        GradientHeader("Add product", "Catalog + sourcing cost", onClose)
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
            SectionLabel("Product name"); Spacer(Modifier.size(8.dp))
            OutlinedTextField(name, { name = it }, Modifier.fillMaxWidth(), singleLine = true)
            Spacer(Modifier.size(14.dp)); SectionLabel("Bangla name (optional)"); Spacer(Modifier.size(8.dp))
            OutlinedTextField(bn, { bn = it }, Modifier.fillMaxWidth(), singleLine = true)

            Spacer(Modifier.size(14.dp)); SectionLabel("Category"); Spacer(Modifier.size(8.dp))
            FlowRow(horizontalArrangement = Arrangement.spacedBy(7.dp)) {
                Category.entries.forEach { c ->
                    Box(Modifier.clip(RoundedCornerShape(12.dp))
                        .background(if (c == cat) Souk.ink else Souk.card)
                        .clickable { cat = c }.padding(horizontal = 14.dp, vertical = 8.dp)) {
                        // Enum names become chip labels by lowercasing them and capitalising the
                        // first letter, e.g. ATTAR becomes Attar.
                        Text(c.name.lowercase().replaceFirstChar { it.uppercase() },
                            color = if (c == cat) Color(0xFFFFF3DE) else Souk.inkSoft,
                            fontSize = 12.5.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }

            Spacer(Modifier.size(14.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                Column(Modifier.weight(1f)) {
                    SectionLabel("Stock (units)"); Spacer(Modifier.size(8.dp))
                    // Only digits are kept, so stock cannot be negative or fractional, and an
                    // empty field is saved as 0.
                    OutlinedTextField(stock, { stock = it.filter { c -> c.isDigit() } },
                        Modifier.fillMaxWidth(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), singleLine = true)
                }
                Column(Modifier.weight(1f)) {
                    SectionLabel("Buy cost / unit ৳"); Spacer(Modifier.size(8.dp))
                    // Digits and dots are kept, so text like 1.2.3 can still be entered; it fails
                    // to parse and is then treated as 0.0.
                    OutlinedTextField(buy, { buy = it.filter { c -> c.isDigit() || c == '.' } },
                        Modifier.fillMaxWidth(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), singleLine = true)
                }
            }

            // Pricing block — 33% default
            Spacer(Modifier.size(14.dp))
            Row(Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween) {
                SectionLabel("Profit margin")
                // The percent turns terra-coloured once it rises above the 33 percent default.
                Text("$pct%", color = if (pct > 33) Souk.terra else Souk.saffronDeep,
                    fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)
            }
            // The slider is continuous over 0 to 60 percent, with no steps.
            Slider(marginPct, { marginPct = it }, valueRange = 0f..60f,
                colors = SliderDefaults.colors(thumbColor = Souk.saffron, activeTrackColor = Souk.saffron))
            Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(Souk.card).padding(14.dp),
                verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text("Suggested selling price", color = Souk.inkSoft, fontSize = 12.sp)
                    Text("rounded to ৳5 · $pct% over cost", color = Souk.muted, fontSize = 10.5.sp)
                }
                // This shows the same rounded preview that the hint line describes.
                Text(taka(preview), color = Souk.terra, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
            }

            Spacer(Modifier.size(20.dp))
            // A blank name is replaced with New product, and unparsable stock becomes 0; buyV and
            // pct are the values already shown on screen.
            PrimaryButton("Add to catalog", onClick = { onSave(name.ifBlank { "New product" }, bn, cat,
                stock.toIntOrNull() ?: 0, buyV, pct, unit) })
            Spacer(Modifier.height(24.dp))
        }
    }
}
