/*
 * Builds the root composable tree: appContent applies LandaRenTheme and calls mainContent, which
 * keeps a remembered showSplash flag that starts true. A one-shot effect clears the flag after
 * 1700 ms, and Crossfade then swaps SplashScreen for LandaRenApp over 450 ms. Both stages sit on a
 * full-size sand-coloured Surface.
 */
package com.landaren.app

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.landaren.app.ui.LandaRenApp
import com.landaren.app.ui.SplashScreen
import com.landaren.app.ui.theme.LandaRenTheme
import com.landaren.app.ui.theme.Souk
import kotlinx.coroutines.delay

internal object ComposableSingletons {
    // Shows the splash screen briefly, then crossfades to the app.
    val mainContent: @Composable () -> Unit = {
        var showSplash by remember { mutableStateOf(true) }
        LaunchedEffect(Unit) {
            // Keyed on Unit, this effect starts once per entry into composition. Since the flag
            // uses remember and not rememberSaveable, an activity recreation resets it to true and
            // shows the splash again.
            delay(1700)
            showSplash = false
        }
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = Souk.sand,
        ) {
            // The transition is driven by the Boolean: true renders the splash and false renders
            // the app.
            Crossfade(
                targetState = showSplash,
                animationSpec = tween(durationMillis = 450),
                label = "splash",
            ) { splash ->
                if (splash) {
                    SplashScreen()
                } else {
                    // System-bar padding wraps only the app branch, so the splash is not inset
                    // here.
                    Surface(
                        modifier = Modifier
                            .fillMaxSize()
                            .systemBarsPadding(),
                        color = Souk.sand,
                        content = appScreen,
                    )
                }
            }
        }
    }
    val appContent: @Composable () -> Unit = {
        LandaRenTheme {
            mainContent()
        }
    }
}

private val appScreen: @Composable () -> Unit = {
    LandaRenApp()
}
