/*
 * Holds two fixed composable lambdas, each drawing a 24 dp white outlined Material icon with no
 * content description, so screen readers skip it.
 */
package com.landaren.app.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.GridView
import androidx.compose.material.icons.outlined.Groups
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsOnboard {
  /**
   * Draws the GridView glyph; the object keeps one lambda instance, reused on each read.
   */
  internal val createIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Outlined.GridView,
      contentDescription = null,
      tint = Color.White,
      modifier = Modifier.size(24.dp)
    )
  }

  /**
   * Same style as createIcon with the Groups glyph; each is styled separately.
   */
  internal val joinIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Outlined.Groups,
      contentDescription = null,
      tint = Color.White,
      modifier = Modifier.size(24.dp)
    )
  }
}
