package com.landaren.app.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * The "Souk" palette of colours and gradients.
 */
object Souk {
  /**
   * Values are ARGB, so the leading 0xFF makes each colour fully opaque.
   */
  val saffron = Color(0xFFE8A317)
  val saffronDeep = Color(0xFFCE8C06)
  val terra = Color(0xFF1E7A3C)
  val terraDeep = Color(0xFF14532B)
  val teal = Color(0xFF0F766E)
  val tealDeep = Color(0xFF0B574F)
  val sand = Color(0xFFF4E7CE)
  val sandDeep = Color(0xFFEAD8B4)
  val card = Color(0xFFFFFCF5)
  val cardWarm = Color(0xFFFFF6E6)
  val ink = Color(0xFF15281C)
  val inkSoft = Color(0xFF4C5C50)
  val muted = Color(0xFF8A9388)
  val danger = Color(0xFFC0392B)
  val purple = Color(0xFF7A5CC4)
  /**
   * ink at alpha 0x1A, which is 26/255, about 10 % opacity.
   */
  val line = Color(0x1A15281C)

  /**
   * Each gradient pairs a base colour with its Deep variant. Without offsets it runs from the
   * top-left to the bottom-right of the drawn area.
   */
  val headerGradient: Brush = Brush.linearGradient(listOf(terra, terraDeep))
  val saffronGradient: Brush = Brush.linearGradient(listOf(saffron, saffronDeep))
  val tealGradient: Brush = Brush.linearGradient(listOf(teal, tealDeep))

  /** A role's gradient: from the given colour to the same colour at 80 % opacity. */
  fun roleGradient(color: Color): Brush =
      Brush.linearGradient(listOf(color, color.copy(alpha = 0.8f)))
}
