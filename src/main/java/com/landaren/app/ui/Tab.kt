/*
 * Names the four top-level sections: home, products, sales and team.
 */
package com.landaren.app.ui

enum class Tab { HOME, PRODUCTS, SALES, TEAM }
