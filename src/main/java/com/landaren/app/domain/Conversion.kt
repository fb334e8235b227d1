package com.landaren.app.domain

/** Unit conversion: buy [from] units sold as [to] units, with [factor] sellable units per bought unit. */
data class Conversion(val from: String, val to: String, val factor: Int)
