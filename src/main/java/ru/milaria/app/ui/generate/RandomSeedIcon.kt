/*
 * Provides icon-button content: a dice icon labelled with the localized random-seed text.
 */
package ru.milaria.app.ui.generate

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Casino
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import ru.milaria.app.core.i18n.LocalStrings

internal val randomSeedIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Casino, LocalStrings.current.randomSeed)
}
