/*
 * Three payment states, each carrying a display label written as its capitalized name.
 */
package com.landaren.app.domain

enum class PaymentStatus(val label: String) { PAID("Paid"), PARTIAL("Partial"), DUE("Due") }
