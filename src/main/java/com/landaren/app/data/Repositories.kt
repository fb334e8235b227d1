package com.landaren.app.data

import com.landaren.app.domain.Category
import com.landaren.app.domain.PaymentStatus
import com.landaren.app.domain.Role

// Unknown values fall back to a default instead of failing.
private fun roleOf(s: String) = runCatching { Role.valueOf(s.uppercase()) }.getOrDefault(Role.SELLER)
/**
 * Matching ignores case; any unrecognized category becomes OTHER rather than throwing.
 */
private fun catOf(s: String) = runCatching { Category.valueOf(s.uppercase()) }.getOrDefault(Category.OTHER)
/**
 * An unknown payment status is read as PAID, not rejected.
 */
private fun payOf(s: String) = runCatching { PaymentStatus.valueOf(s.uppercase()) }.getOrDefault(PaymentStatus.PAID)
