/*
 * Shared Compose building blocks for the app's screens: a gradient page header, a full-width
 * gradient button, a section caption, a rounded tag and a tappable choice card. Each one applies
 * the brushes and colours from Souk, so callers pass only text, callbacks and sometimes a brush or
 * colours. Every piece is stateless: taps go straight to the lambda the caller passes, and nothing
 * is shared between the composables.
 */
package com.landaren.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.landaren.app.ui.zellige
import com.landaren.app.ui.theme.Souk

@Composable
fun GradientHeader(
    title: String,
    subtitle: String? = null,
    onBack: (() -> Unit)? = null,
    trailing: @Composable (() -> Unit)? = null,
) {
    // The background and zellige modifiers come before padding, so they cover the whole header
    // box, inset included, while the content sits 16dp in from three sides and 18dp from the
    // bottom.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Souk.headerGradient)
            .zellige(alpha = 0.18f)
            .padding(16.dp, 16.dp, 16.dp, 18.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The back button and the 12dp spacer after it are drawn only when the caller supplies
            // onBack, so the title starts flush at the left inset otherwise.
            if (onBack != null) {
                // The clip comes before background and clickable, so both the translucent fill and
                // the touch area follow the 11dp rounded corners of the 34dp square.
                Box(
                    modifier = Modifier
                        .size(34.dp)
                        .clip(RoundedCornerShape(11.dp))
                        .background(Color.White.copy(alpha = 0.18f))
                        .clickable(onClick = onBack),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = Color.White, modifier = Modifier.size(22.dp))
                }
                Spacer(Modifier.size(12.dp))
            }
            // With weight 1f the text column takes all the row width left over, which pushes the
            // trailing content to the right edge.
            Column(Modifier.weight(1f)) {
                Text(
                    title,
                    color = Color.White,
                    fontWeight = FontWeight.ExtraBold,
                    fontSize = 21.sp,
                )
                if (subtitle != null) {
                    Text(
                        subtitle,
                        color = Color.White.copy(alpha = 0.92f),
                        fontSize = 12.5.sp,
                    )
                }
            }
            // When trailing is null nothing is drawn here and the column fills the rest of the
            // row.
            trailing?.invoke()
        }
    }
}

@Composable
fun PrimaryButton(
    text: String,
    modifier: Modifier = Modifier,
    gradient: Brush = Souk.saffronGradient,
    onClick: () -> Unit,
) {
    // The caller's modifier goes first and fillMaxWidth is added after it. Padding comes after
    // clickable, so the whole 15dp-padded area responds to taps.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(gradient)
            .clickable(onClick = onClick)
            .padding(vertical = 15.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, color = Color.White, fontWeight = FontWeight.ExtraBold, fontSize = 15.5.sp, textAlign = TextAlign.Center)
    }
}

@Composable
fun SectionLabel(text: String, modifier: Modifier = Modifier) {
    Text(
        text,
        color = Souk.inkSoft,
        fontWeight = FontWeight.Bold,
        fontSize = 12.5.sp,
        modifier = modifier,
    )
}

@Composable
fun Pill(text: String, fg: Color, bg: Color) {
    // A 999dp radius is far larger than half the height of any one-line pill. That rounds the ends
    // fully, so the tag reads as a capsule at any text length.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(bg)
            .padding(horizontal = 9.dp, vertical = 2.dp),
    ) {
        Text(text, color = fg, fontWeight = FontWeight.Bold, fontSize = 10.5.sp)
    }
}

@Composable
fun ChoiceCard(
    title: String,
    desc: String,
    gradient: Brush,
    icon: @Composable () -> Unit,
    onClick: () -> Unit,
) {
    // The clip comes before clickable, so the tap feedback keeps to the 22dp rounded card. The
    // 19dp padding, applied last, insets the icon and text.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(22.dp))
            .background(gradient)
            .zellige(alpha = 0.15f)
            .clickable(onClick = onClick)
            .padding(19.dp)
    ) {
        Column {
            // A 44dp translucent square sits behind the caller's icon and centres it. The icon
            // lambda sets its own size and tint.
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(Color.White.copy(alpha = 0.22f)),
                contentAlignment = Alignment.Center,
            ) { icon() }
            Spacer(Modifier.size(11.dp))
            Text(title, fontWeight = FontWeight.ExtraBold, fontSize = 19.sp, color = Color.White)
            Text(desc, color = Color.White.copy(alpha = 0.92f), fontSize = 12.5.sp, lineHeight = 17.sp)
        }
    }
}
