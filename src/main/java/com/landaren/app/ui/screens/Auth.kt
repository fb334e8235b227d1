/*
 * Builds the entry screen: a three-colour gradient with a zellige overlay, the brand tile and
 * titles, three feature cards, and a single Google button pinned to the bottom. SignInScreen
 * drives the flow. A tap calls onStart and then starts the remembered Google launcher. Results
 * return through the launcher's callback, and failures and cancellation go to onError. The caller
 * owns signingIn, which disables the button and shows a spinner until the caller clears it.
 * GoogleG paints the button logo on a Canvas, and Feature lays out one card row.
 */
package com.landaren.app.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.Groups
import androidx.compose.material.icons.outlined.WifiOff
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.landaren.app.data.Supa
import com.landaren.app.ui.BrandStar
import com.landaren.app.ui.zellige
import com.landaren.app.ui.theme.Souk

import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.auth.providers.Google
import io.github.jan.supabase.compose.auth.composable.NativeSignInResult
import io.github.jan.supabase.compose.auth.composable.rememberSignInWithGoogle

// Four-colour "G" mark drawn from arcs plus a crossbar.
@Composable fun GoogleG(sizeDp: Int = 20) = Canvas(modifier = Modifier.size(sizeDp.dp)) {
    // sw is the stroke width, 23% of the smaller side. inset is half of it because a stroke is
    // centred on its path, so insetting by half keeps it inside the canvas. For example, a 100 px
    // canvas gives sw = 23 and inset = 11.5, so the arcs trace a 77 by 77 box whose corner is at
    // (11.5, 11.5).
    val sw = size.minDimension * 0.23f; val inset = sw / 2
    val arcSize = Size(size.width - sw, size.height - sw); val tl = Offset(inset, inset)
    // Every arc shares the same box and stroke. useCenter is false, so each arc is an open band
    // rather than a pie slice. Angles are in degrees, measured clockwise from three o'clock.
    fun arc(c: Color, start: Float, sweep: Float) = drawArc(c, start, sweep, false, tl, arcSize,
        style = Stroke(sw))
    // The sweeps cover -20 to 90, 95 to 165, 165 to 235 and 235 to 310 degrees. Nothing is drawn
    // from 310 to 340 degrees, which leaves the letter's opening at the upper right, and a 5
    // degree sliver at the bottom stays open too.
    arc(Color(0xFF4285F4), -20f, 110f); arc(Color(0xFF34A853), 95f, 70f)
    arc(Color(0xFFFBBC05), 165f, 70f); arc(Color(0xFFEA4335), 235f, 75f)
    // The bar starts at the centre and runs width / 2 - inset to the right, ending on the arc's
    // centre line at width - inset. It is sw tall, centred on center.y, so it matches the ring's
    // thickness.
    drawRect(Color(0xFF4285F4), Offset(center.x, center.y - sw / 2f), Size(size.width / 2f - inset, sw))
}

/**
 * Each card is a translucent white rounded row with the icon in a brighter tile, followed by the
 * title over a dimmer description.
 */
@Composable private fun Feature(icon: ImageVector, title: String, desc: String) {
    Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp))
            .background(Color.White.copy(alpha = 0.12f)).padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(13.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.size(36.dp).clip(RoundedCornerShape(11.dp)).background(Color.White.copy(alpha = 0.20f)),
            contentAlignment = Alignment.Center) { Icon(icon, null, Modifier.size(19.dp), tint = Color.White) }
        Column {
            Text(title, color = Color.White, fontSize = 13.5.sp, fontWeight = FontWeight.Bold)
            Text(desc, color = Color.White.copy(alpha = 0.85f), fontSize = 11.5.sp)
        }
    }
}

// Entry screen — Google sign-in only.
@Composable fun SignInScreen(signingIn: Boolean, onStart: () -> Unit, onError: (String) -> Unit) {
    // Remembered so the same sign-in launcher survives recomposition. Both error kinds go to
    // onError with their message; a closed account picker goes there too, so sign-in can be retried.
    val googleAction = Supa.composeAuth.rememberSignInWithGoogle(onResult = { result ->
        when (result) {
            is NativeSignInResult.Error -> onError(result.message)
            is NativeSignInResult.NetworkError -> onError(result.message)
            NativeSignInResult.ClosedByUser -> onError("Sign-in cancelled")
            // Success reports nothing here.
            is NativeSignInResult.Success -> Unit
        }
    }, fallback = {
        // Without native sign-in (the JVM) it goes through Supabase's OAuth page; a failure there
        // reports its message like a native error.
        runCatching { Supa.client.auth.signInWith(Google) }.onFailure { onError(it.message ?: "Sign-in failed") }
    })
    // onStart is called before startFlow, so whatever the caller changes, such as setting
    // signingIn, happens before the launcher runs.
    val onGoogle: () -> Unit = { onStart(); googleAction.startFlow() }
    val ink = Color.White
    // The linear gradient runs through the three theme colours, and zellige is layered on top at
    // alpha 0.16.
    Box(Modifier.fillMaxSize().background(Brush.linearGradient(listOf(Souk.terra, Souk.saffron, Souk.teal)))
        .zellige(alpha = 0.16f), contentAlignment = Alignment.TopStart) {
        Column(Modifier.fillMaxSize().padding(horizontal = 26.dp, vertical = 36.dp),
            horizontalAlignment = Alignment.CenterHorizontally) {
            Spacer(Modifier.size(14.dp))
            Box(Modifier.size(74.dp).clip(RoundedCornerShape(24.dp)).background(Color.White.copy(alpha = 0.18f)),
                contentAlignment = Alignment.Center) { BrandStar(44.dp) }
            Spacer(Modifier.size(13.dp))
            Text("Al Hisab", color = ink, fontSize = 30.sp, fontWeight = FontWeight.ExtraBold)
            Text("\u0986\u09b2 \u09b9\u09bf\u09b8\u09be\u09ac \u00b7 \u09b9\u09bf\u09b8\u09be\u09ac \u09b0\u09be\u0996\u09c1\u09a8, \u09ac\u09cd\u09af\u09ac\u09b8\u09be \u09ac\u09be\u09a1\u09bc\u09be\u09a8",
                color = ink.copy(alpha = 0.9f), fontSize = 13.sp)
            Spacer(Modifier.size(20.dp))
            Text("Track sourcing, pricing, sales & profit-sharing for your shop — fully offline-first.",
                color = ink.copy(alpha = 0.95f), fontSize = 14.5.sp, textAlign = TextAlign.Center, lineHeight = 21.sp)
            Spacer(Modifier.size(22.dp))
            Column(verticalArrangement = Arrangement.spacedBy(11.dp), horizontalAlignment = Alignment.Start) {
                Feature(Icons.Outlined.WifiOff, "Works offline", "Record sales with no signal — syncs later")
                Feature(Icons.Outlined.AutoAwesome, "Fair pricing built-in", "33% Islamic profit cap, bundle & unit math")
                Feature(Icons.Outlined.Groups, "Team profit-sharing", "Invite sellers & partners by role")
            }
            // The weighted spacer takes whatever height is left in the column, which pushes the
            // button and the terms line to the bottom of the screen.
            Spacer(Modifier.weight(1f))
            // clickable comes before padding, so the whole padded white row responds to taps.
            // While signingIn is true the row ignores taps, so a second flow cannot start until
            // the caller clears the flag.
            Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(Color.White)
                .clickable(enabled = !signingIn) { onGoogle() }.padding(15.dp),
                horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                // While signing in, the spinner replaces both the logo and the label, and the row
                // keeps its white rounded shape.
                if (signingIn) CircularProgressIndicator(Modifier.size(20.dp), color = Souk.terra, strokeWidth = 2.5.dp)
                else { GoogleG(21); Spacer(Modifier.size(11.dp))
                    Text("Continue with Google", color = Souk.ink, fontSize = 15.5.sp, fontWeight = FontWeight.Bold) }
            }
            Spacer(Modifier.size(13.dp))
            Text("By continuing you agree to the Terms & Privacy Policy.", color = ink.copy(alpha = 0.82f),
                fontSize = 11.sp, textAlign = TextAlign.Center)
        }
    }
}
