/*
 * Provides a back-arrow icon whose label comes from the current localized strings and whose tint
 * follows the theme, both read when composed; the auto-mirrored arrow flips in right-to-left
 * layouts.
 */
package ru.milaria.app.ui.auth

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import ru.milaria.app.core.i18n.LocalStrings

/**
 * Stored as a composable lambda, so it can be passed directly as a slot argument.
 */
internal object StepAuthScaffoldIcons {
  // Back-arrow icon of the step scaffold's navigation button.
  internal val backArrow: @Composable () -> Unit = {
    Icon(
      imageVector           = Icons.AutoMirrored.Filled.ArrowBack,
      contentDescription    = LocalStrings.current.back,
      tint                  = MaterialTheme.colorScheme.onSurface,
    )
  }
}
