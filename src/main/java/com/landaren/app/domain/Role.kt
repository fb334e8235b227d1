package com.landaren.app.domain

/**
 * Membership roles with their display labels.
 */
enum class Role(val label: String) {
    /**
     * Declaration order fixes each role's ordinal and the order of entries.
     */
    OWNER("Owner"),
    ADMIN("Admin"),
    SELLER("Seller"),
    PARTNER("Partner"),
}
