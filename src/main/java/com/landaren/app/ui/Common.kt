/*
 * Draws the app's eight-pointed star motif in two ways: as a repeating outlined lattice behind any
 * composable, and as a single filled star on a Canvas. A monogram badge combines that lattice with
 * a gradient tile and one initial letter. Both star drawings place 16 vertices that alternate
 * between an outer and an inner radius, starting at the top.
 */
package com.landaren.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.landaren.app.ui.theme.Souk

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/** Deterministic star-lattice "zellige" drawn in a single colour. */
fun Modifier.zellige(
    color: Color = Color.White,
    alpha: Float = 0.16f,
    tile: Dp = 46.dp,
): Modifier = this.drawBehind {
    // Tile side in pixels; each grid cell holds one star centred in it.
    val t = tile.toPx()
    // Width is in raw pixels, so the outline looks thinner on denser screens.
    val stroke = Stroke(width = 1.4f)
    fun starPath(cx: Float, cy: Float, outer: Float, inner: Float): Path {
        val p = Path()
        val points = 16
        for (k in 0 until points) {
            // The step is PI/8 (22.5 degrees), and subtracting PI/2 puts k=0 at the top; k=4 gives
            // angle 0, the rightmost tip.
            val angle = (k * PI / (points / 2.0) - PI / 2).toFloat()
            // Even k are tips and odd k are notches, which gives eight points.
            val r = if (k % 2 == 0) outer else inner
            val x = cx + r * cos(angle)
            val y = cy + r * sin(angle)
            if (k == 0) p.moveTo(x, y) else p.lineTo(x, y)
        }
        p.close()
        return p
    }
    // An outer diameter of 0.84t leaves a 0.16t gap between neighbouring tips, about 7 dp at the
    // default 46 dp tile.
    val outer = t * 0.42f
    val inner = t * 0.17f
    var y = 0f
    // The bounds allow one extra tile, so the last row and column may lie partly or wholly outside
    // the area; with width 100 and t 46, x takes 0, 46, 92 and 138.
    while (y < size.height + t) {
        var x = 0f
        while (x < size.width + t) {
            // A new Path is built for every tile on every draw.
            drawPath(starPath(x + t / 2, y + t / 2, outer, inner), color, alpha, style = stroke)
            x += t
        }
        y += t
    }
}

/** The brand's geometric star, drawn on a Canvas (no font dependency). */
@Composable
fun BrandStar(size: Dp = 26.dp, color: Color = Color.White) {
    Canvas(Modifier.size(size)) {
        // this.size is the DrawScope size in pixels, not the Dp parameter of the same name that it
        // shadows.
        val r = this.size.minDimension / 2f
        val cx = center.x
        val cy = center.y
        val p = Path()
        val points = 16
        for (k in 0 until points) {
            val angle = (k * PI / (points / 2.0) - PI / 2).toFloat()
            // Notches sit at 0.42 of the tip radius, and drawPath without a style fills the star.
            val rr = if (k % 2 == 0) r else r * 0.42f
            val x = cx + rr * cos(angle)
            val y = cy + rr * sin(angle)
            if (k == 0) p.moveTo(x, y) else p.lineTo(x, y)
        }
        p.close()
        drawPath(p, color)
    }
}

/** Icon monogram: rounded-square gradient tile with a white initial. */
@Composable
fun Monogram(
    text: String,
    size: Dp = 48.dp,
    corner: Dp = 14.dp,
    fontSize: Int = 18,
    gradient: Brush = Souk.saffronGradient,
) {
    // The clip comes before the background and zellige, so both are cut to the rounded corners
    // rather than painting square edges.
    Box(
        Modifier
            .size(size)
            .clip(RoundedCornerShape(corner))
            .background(gradient)
            .zellige(alpha = 0.20f),
        contentAlignment = Alignment.Center,
    ) {
        // Only the first character is shown, uppercased; empty text shows nothing, and some
        // characters uppercase to two letters.
        Text(
            text = text.take(1).uppercase(),
            color = Color.White,
            fontSize = fontSize.sp,
            fontWeight = FontWeight.ExtraBold,
            textAlign = TextAlign.Center,
        )
    }
}
