/*
 * Holds one reusable lazy-list item lambda that draws only an empty Spacer 16 dp tall.
 */
package com.landaren.app.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsDashboard {
  /**
   * Its LazyItemScope receiver lets it fill a lazy list's item content slot.
   */
  internal val gapItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(16.dp))
  }
}
