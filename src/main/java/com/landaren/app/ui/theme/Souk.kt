package com.landaren.app.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * Palette de couleurs et gradients « Souk ».
 */
object Souk {
  /**
   * Values are ARGB, so the leading 0xFF makes each colour fully opaque.
   */
  val Saffron = Color(0xFFE8A317)
  val SaffronDeep = Color(0xFFCE8C06)
  val Terra = Color(0xFF1E7A3C)
  val TerraDeep = Color(0xFF14532B)
  val Teal = Color(0xFF0F766E)
  val TealDeep = Color(0xFF0B574F)
  val Sand = Color(0xFFF4E7CE)
  val SandDeep = Color(0xFFEAD8B4)
  val Card = Color(0xFFFFFCF5)
  val CardWarm = Color(0xFFFFF6E6)
  val Ink = Color(0xFF15281C)
  val InkSoft = Color(0xFF4C5C50)
  val Muted = Color(0xFF8A9388)
  val Danger = Color(0xFFC0392B)
  val Purple = Color(0xFF7A5CC4)
  /**
   * Ink at alpha 0x1A, which is 26/255, about 10 % opacity.
   */
  val Line = Color(0x1A15281C)

  /**
   * Each gradient pairs a base colour with its Deep variant. Without offsets it runs from the
   * top-left to the bottom-right of the drawn area.
   */
  val HeaderGradient: Brush = Brush.linearGradient(listOf(Terra, TerraDeep))
  val SaffronGradient: Brush = Brush.linearGradient(listOf(Saffron, SaffronDeep))
  val TealGradient: Brush = Brush.linearGradient(listOf(Teal, TealDeep))

  /** Dégradé propre à un rôle : de la couleur donnée vers sa version à 80 % d'opacité. */
  fun roleGradient(color: Color): Brush =
      Brush.linearGradient(listOf(color, color.copy(alpha = 0.8f)))
}
