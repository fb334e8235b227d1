/*
 * Four fixed category constants, ordered ATTAR, OIL, TASBIH, then OTHER.
 */
package com.landaren.app.domain

enum class Category { ATTAR, OIL, TASBIH, OTHER }
