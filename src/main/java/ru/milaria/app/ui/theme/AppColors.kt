package ru.milaria.app.ui.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Дополнительные к Material3 цвета: янтарный, розовый лайков, изумрудный успеха,
 * синий инфо. Доступны через [AppTheme.colors].
 */
@Immutable
data class AppColors(
    val amber: Color,
    val like: Color,
    val success: Color,
    val info: Color,
    val outlineStrong: Color,
    /** Более светлый бренд-фиолетовый. */
    val primaryBright: Color,
    /** Бренд-фиолетовый, подобранный под текущую тему. */
    val primarySoft: Color,
)

val DarkAppColors = AppColors(
    amber = Amber,
    like = Pink,
    success = Emerald,
    info = Blue,
    outlineStrong = DarkOutlineStrong,
    primaryBright = BrandPrimaryBright,
    primarySoft = BrandPrimarySoft,
)

/**
 * Light and dark share the accent colors; only outlineStrong and primarySoft differ, and light
 * primarySoft is the base BrandPrimary.
 */
val LightAppColors = AppColors(
    amber = Amber,
    like = Pink,
    success = Emerald,
    info = Blue,
    outlineStrong = LightOutlineStrong,
    primaryBright = BrandPrimaryBright,
    primarySoft = BrandPrimary,
)

/**
 * The default applies only when no MilaRiaTheme provider is above; it matches the dark values so
 * previews and tests render dark.
 */
val LocalAppColors = staticCompositionLocalOf { DarkAppColors }
