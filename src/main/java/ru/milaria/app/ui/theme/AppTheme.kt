package ru.milaria.app.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

/** Доступ к расширенной палитре: `AppTheme.colors.amber`. */
object AppTheme {
    /**
     * Read-only composable getter, so it can be used inside composables without starting a restart
     * group; it returns whatever MilaRiaTheme provided.
     */
    val colors: AppColors
        @Composable @ReadOnlyComposable get() = LocalAppColors.current
}
