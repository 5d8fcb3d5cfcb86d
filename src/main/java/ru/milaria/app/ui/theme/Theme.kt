/*
 * Builds the app's Material3 theme by handing two fixed colour schemes, one shape set and the
 * Nunito typography to MaterialTheme, while the matching extended palette is provided through
 * LocalAppColors. A single darkTheme flag picks both the scheme and the palette, so
 * AppTheme.colors and MaterialTheme.colorScheme agree within one subtree. Turning a ThemeMode into
 * that flag is left to the caller.
 */
package ru.milaria.app.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The dark scheme puts the container slots on solid brand purple with white text, and maps
 * surfaceVariant to the muted tone; the lighter surface-variant colour goes to secondary and
 * surfaceContainerHighest instead.
 */
private val DarkColors = darkColorScheme(
    primary = BrandPrimary,
    onPrimary = Color.White,
    primaryContainer = BrandPrimary,
    onPrimaryContainer = Color.White,
    secondary = DarkSurfaceVariant,
    onSecondary = DarkOnSurface,
    secondaryContainer = DarkSurfaceVariant,
    onSecondaryContainer = DarkOnSurface,
    tertiary = BrandPrimaryBright,
    onTertiary = Color.White,
    background = DarkBackground,
    onBackground = DarkOnSurface,
    surface = DarkSurface,
    onSurface = DarkOnSurface,
    surfaceVariant = DarkMuted,
    onSurfaceVariant = DarkOnSurfaceVariant,
    error = DestructiveRed,
    onError = Color.White,
    outline = DarkOutline,
    outlineVariant = DarkMuted,
    surfaceContainerHighest = DarkSurfaceVariant,
)

/**
 * The light scheme reverses the container pairing: primaryContainer is the pale lilac surface
 * variant, with brand purple text on it.
 */
private val LightColors = lightColorScheme(
    primary = BrandPrimary,
    onPrimary = Color.White,
    primaryContainer = LightSurfaceVariant,
    onPrimaryContainer = BrandPrimary,
    secondary = LightSurfaceVariant,
    onSecondary = LightOnSurface,
    secondaryContainer = LightSurfaceVariant,
    onSecondaryContainer = LightOnSurface,
    tertiary = BrandPrimaryBright,
    onTertiary = Color.White,
    background = LightBackground,
    onBackground = LightOnSurface,
    surface = LightSurface,
    onSurface = LightOnSurface,
    surfaceVariant = LightMuted,
    onSurfaceVariant = LightOnSurfaceVariant,
    error = DestructiveRed,
    onError = Color.White,
    outline = LightOutline,
    outlineVariant = LightMuted,
    surfaceContainerHighest = LightSurfaceVariant,
)

// Скругления форм: 8, 12, 16, 20, 28 dp.
private val AppShapes = Shapes(
    extraSmall = RoundedCornerShape(8.dp),
    small = RoundedCornerShape(12.dp),
    medium = RoundedCornerShape(16.dp),
    large = RoundedCornerShape(20.dp),
    extraLarge = RoundedCornerShape(28.dp),
)

/** Тема приложения. Если [darkTheme] == false — светлая. */
@Composable
fun MilaRiaTheme(
    darkTheme: Boolean,
    content: @Composable () -> Unit,
) {
    // LocalAppColors is a static local, so a change of darkTheme recomposes everything under this
    // provider, not only the composables that read the palette.
    CompositionLocalProvider(LocalAppColors provides if (darkTheme) DarkAppColors else LightAppColors) {
        MaterialTheme(
            colorScheme = if (darkTheme) DarkColors else LightColors,
            shapes = AppShapes,
            // Типографика — Nunito.
            typography = nunitoTypography(),
            content = content,
        )
    }
}
