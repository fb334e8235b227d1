/*
 * Gives each role a strong foreground colour and a matching pale background tint.
 */
package com.landaren.app.ui

import androidx.compose.ui.graphics.Color

import com.landaren.app.domain.Role
import com.landaren.app.ui.theme.Souk

/**
 * Exhaustive over Role, so a new role must be added to both functions.
 */
fun roleColor(role: Role): Color = when (role) {
    Role.OWNER -> Souk.terra
    Role.ADMIN -> Color(0xFF8A6D1F)
    Role.SELLER -> Souk.teal
    Role.PARTNER -> Souk.purple
}

fun roleBg(role: Role): Color = when (role) {
    Role.OWNER -> Color(0xFFFBE7DD)
    Role.ADMIN -> Color(0xFFF7ECCB)
    Role.SELLER -> Color(0xFFD9EEE9)
    Role.PARTNER -> Color(0xFFECE6FA)
}
