/*
 * Formats amounts as taka strings and maps each product category to a two-colour gradient.
 */
package com.landaren.app.ui

import androidx.compose.ui.graphics.Brush

import com.landaren.app.domain.Category
import com.landaren.app.ui.theme.Souk

import kotlin.math.roundToInt

// ---------------------------------------------------------------------------
// Formatting + colour helpers
// ---------------------------------------------------------------------------

fun taka(value: Double): String = "৳" + String.format("%,d", value.roundToInt())
/**
 * Both overloads group digits by the default locale; the Double one first rounds to the nearest
 * whole, so 1234.5 becomes ৳1,235 with comma grouping.
 */
fun taka(value: Int): String = "৳" + String.format("%,d", value)

/**
 * The when is exhaustive, so a new Category will not compile until it gets a gradient here.
 */
fun categoryGradient(c: Category): Brush = when (c) {
    Category.ATTAR -> Brush.linearGradient(listOf(Souk.saffron, Souk.saffronDeep))
    Category.OIL -> Brush.linearGradient(listOf(Souk.terra, Souk.terraDeep))
    Category.TASBIH -> Brush.linearGradient(listOf(Souk.teal, Souk.tealDeep))
    Category.OTHER -> Brush.linearGradient(listOf(Souk.muted, Souk.inkSoft))
}
