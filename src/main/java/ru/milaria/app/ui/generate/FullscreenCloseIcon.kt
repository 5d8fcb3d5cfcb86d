/*
 * Holds a white close icon for use as icon-button content, labelled from the current language
 * strings.
 */
package ru.milaria.app.ui.generate

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import ru.milaria.app.core.i18n.LocalStrings

/**
 * LocalStrings is read inside the lambda, so the label follows the active language.
 */
internal val fullscreenCloseIcon: @Composable () -> Unit = {
    Icon(
        Icons.Filled.Close,
        LocalStrings.current.close,
        tint = Color.White,
    )
}
