/*
 * Maps the Souk palette onto Material 3's light colour roles and wraps the content in that theme.
 * Material components reading the scheme therefore take the app's colours, with white drawn on
 * primary, secondary and tertiary.
 */
package com.landaren.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Material 3 theme over the Souk palette. */
@Composable
fun LandaRenTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = Souk.terra, onPrimary = Color.White,
            secondary = Souk.saffron, onSecondary = Color.White,
            tertiary = Souk.teal, onTertiary = Color.White,
            background = Souk.sand, onBackground = Souk.ink,
            surface = Souk.card, onSurface = Souk.ink, onSurfaceVariant = Souk.inkSoft,
            outline = Souk.muted, error = Souk.danger,
        ),
        content = content,
    )
}
