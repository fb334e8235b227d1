/*
 * Draws a full-screen splash: a logo that fades in while springing from 84% to full size, with a
 * small spinner below it that fades in alongside, on a white-to-pale-green radial background. Two
 * Animatables are remembered across recompositions and started once by a launched effect. The
 * Image and spinner read their values through the scale and alpha modifiers, so each animation
 * frame redraws them.
 */
package com.landaren.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.landaren.app.R
import com.landaren.app.ui.theme.Souk
import kotlinx.coroutines.launch

@Composable
fun SplashScreen() {
    val scale = remember { Animatable(0.84f) }
    val fade = remember { Animatable(0f) }
    // Keying on Unit starts the animations only on first composition, not again on each
    // recomposition.
    LaunchedEffect(Unit) {
        // The fade runs in a child coroutine so its 450 ms tween proceeds in parallel with the
        // spring below.
        launch { fade.animateTo(1f, tween(450)) }
        // A damping ratio of 0.5 is underdamped, so the logo overshoots past full size before
        // settling at 1.
        scale.animateTo(1f, spring(dampingRatio = 0.5f, stiffness = 200f))
    }
    Box(
        Modifier.fillMaxSize().background(
            Brush.radialGradient(listOf(Color.White, Color(0xFFEAF3EA)))
        ),
        contentAlignment = Alignment.Center
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            Image(
                painter = painterResource(R.drawable.al_hisab_logo),
                contentDescription = "Al Hisab",
                modifier = Modifier.size(208.dp).scale(scale.value).alpha(fade.value),
                contentScale = ContentScale.Fit
            )
            Spacer(Modifier.size(26.dp))
            // The spinner shares the logo's fade but not its scale, so it appears with the logo
            // without bouncing.
            CircularProgressIndicator(
                color = Souk.terra,
                strokeWidth = 3.dp,
                modifier = Modifier.size(26.dp).alpha(fade.value)
            )
        }
    }
}
