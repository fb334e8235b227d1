package com.landaren.app.domain

import kotlin.math.roundToInt

/**
 * Pricing engine for the business pricing rules.
 *
 * - Sellable units = purchase qty × conversion factor.
 * - True unit cost = buy cost + bundle add-on + per-unit share of extra costs.
 * - Selling price = true cost + profit on cost, rounded to the nearest 5.
 */
object Pricing {

    /** Round to the nearest 5-unit step. */
    fun round5(value: Double): Int = (value / 5.0).roundToInt() * 5

    /** True per-unit cost = buy cost + bundle add-on + extra share. */
    fun trueCostPerUnit(p: Product, extraSharePerUnit: Double = 0.0): Double =
        p.buyCost + p.bundleAddon + extraSharePerUnit

    /** Raw (unrounded) selling price = true cost + profit%. */
    fun rawPrice(p: Product, profitPct: Int, extraSharePerUnit: Double = 0.0): Double =
        trueCostPerUnit(p, extraSharePerUnit) * (1 + profitPct / 100.0)

    /** Final (rounded) selling price. */
    fun sellingPrice(p: Product, profitPct: Int = p.profitPct, extraSharePerUnit: Double = 0.0): Int =
        round5(rawPrice(p, profitPct, extraSharePerUnit))

    /** Margin % of the selling price over the true cost. */
    fun marginPct(p: Product, profitPct: Int = p.profitPct): Int {
        // Margin is taken from the rounded price and ignores any extra-cost share.
        val s = sellingPrice(p, profitPct)
        // A zero price would divide by zero, and roundToInt throws on NaN.
        if (s == 0) return 0
        // Example: cost 100 at 33% gives 133, rounded to 135; margin (135-100)/135 ≈ 25.9%, so 26.
        return (((s - trueCostPerUnit(p)) / s) * 100).roundToInt()
    }

    /**
     * Strictly greater, so a profit equal to the cap is allowed: 33 passes and 34 is over. The
     * default matches Business.profitCapPct.
     */
    fun overCap(profitPct: Int, capPct: Int = 33): Boolean = profitPct > capPct

    /** Sellable units from a purchase = qty × conversion factor. */
    fun sellableUnits(purchaseQty: Int, conversion: Conversion?): Int =
        conversion?.let { it.factor * purchaseQty } ?: purchaseQty

    /**
     * Per-unit cost of a product bought inside a bundle = total bundle cost
     * spread across the sellable units sharing it.
     */
    fun bundleAddonPerUnit(bundleTotalCost: Double, sellableUnitsSharing: Int): Double =
        if (sellableUnitsSharing <= 0) 0.0 else bundleTotalCost / sellableUnitsSharing

    /** Per-unit share of extra costs = extra total ÷ total sellable units. */
    fun extraSharePerUnit(extraTotal: Double, totalSellableUnits: Int): Double =
        if (totalSellableUnits <= 0) 0.0 else extraTotal / totalSellableUnits

    /** Profit distributed to a member by their fixed percentage. */
    fun distribute(totalProfit: Double, sharePct: Int): Double = (sharePct * totalProfit) / 100.0
}
