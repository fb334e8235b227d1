/*
 * Unit tests of Pricing's arithmetic, mostly on a product bought at 100 with no add-on: rounding
 * to 5, true cost and selling price, margin, the profit cap, and spreading amounts over sellable
 * units.
 */
package com.landaren.app.domain

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PricingTest {
    private val rose = Product("p1", "Rose Attar", "", Category.ATTAR, stock = 10, buyCost = 100.0)

    @Test
    fun sellingPriceAddsProfitOnTrueCostAndRoundsToFive() {
        // Rounds to the nearest 5 with halves going up: 132.4 gives 130, and 132.5 gives 135.
        assertEquals(130, Pricing.round5(132.4))
        assertEquals(135, Pricing.round5(132.5))
        assertEquals(135, Pricing.sellingPrice(rose))
        // bundle add-on and extra-cost share are part of the true cost
        val bundled = rose.copy(bundleAddon = 20.0)
        assertEquals(130.0, Pricing.trueCostPerUnit(bundled, extraSharePerUnit = 10.0), 0.0)
        // A true cost of 130 gives 130 × 1.33 = 172.9, rounded to 175. At 20% profit the plain 100
        // gives exactly 120.
        assertEquals(175, Pricing.sellingPrice(bundled, extraSharePerUnit = 10.0))
        assertEquals(120, Pricing.sellingPrice(rose, profitPct = 20))
    }

    @Test
    fun marginIsTakenFromTheRoundedPrice() {
        assertEquals(26, Pricing.marginPct(rose))
        // A zero cost must give a 0% margin rather than an error.
        assertEquals(0, Pricing.marginPct(rose.copy(buyCost = 0.0)))
    }

    @Test
    fun profitEqualToTheCapIsAllowed() {
        assertFalse(Pricing.overCap(33))
        assertTrue(Pricing.overCap(34))
        assertFalse(Pricing.overCap(40, capPct = 40))
    }

    @Test
    fun unitsAndSharesSpreadOverSellableUnits() {
        assertEquals(7, Pricing.sellableUnits(7, null))
        // 3 tola at 12 vials each make 36 sellable units.
        assertEquals(36, Pricing.sellableUnits(3, Conversion("tola", "3ml vial", 12)))
        assertEquals(25.0, Pricing.bundleAddonPerUnit(100.0, 4), 0.0)
        assertEquals(0.0, Pricing.bundleAddonPerUnit(100.0, 0), 0.0)
        assertEquals(0.0, Pricing.extraSharePerUnit(50.0, 0), 0.0)
        assertEquals(2.5, Pricing.extraSharePerUnit(50.0, 20), 0.0)
        // 33% of 1005 is 331.65.
        assertEquals(331.65, Pricing.distribute(1005.0, 33), 1e-9)
    }
}
