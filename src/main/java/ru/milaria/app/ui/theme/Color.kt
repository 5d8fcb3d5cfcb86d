/*
 * Holds the raw colour constants that the colour schemes and extended palettes pick from; nothing
 * here decides which one is shown. Each value is a packed 0xAARRGGBB long, so the top byte is
 * opacity.
 */
package ru.milaria.app.ui.theme

import androidx.compose.ui.graphics.Color

// Бренд: фиолетовый.
val BrandPrimary = Color(0xFF7C3AED)          // основной фиолетовый
val BrandPrimaryBright = Color(0xFF9061F9)    // яркий
val BrandPrimarySoft = Color(0xFF9B79F0)      // мягкий

val Amber = Color(0xFFF59E0B)
val Pink = Color(0xFFEC4899)       // лайки
val Emerald = Color(0xFF10B981)    // «успех»
val Blue = Color(0xFF3B82F6)       // инфо
val DestructiveRed = Color(0xFFEF4444)

// Тёмная тема.
val DarkBackground = Color(0xFF0A0C10)
val DarkSurface = Color(0xFF131720)
val DarkSurfaceVariant = Color(0xFF1A1F2B)
val DarkMuted = Color(0xFF161B24)
val DarkOnSurface = Color(0xFFFFFFFF)
val DarkOnSurfaceVariant = Color(0xFF7A8499)
/**
 * The outline pairs keep white or black channels under a small alpha byte, so they tint whatever
 * surface lies beneath instead of drawing an opaque line.
 */
val DarkOutline = Color(0x12FFFFFF)
val DarkOutlineStrong = Color(0x2EFFFFFF)

// Светлая тема.
val LightBackground = Color(0xFFF5F3FF)
val LightSurface = Color(0xFFFFFFFF)
val LightSurfaceVariant = Color(0xFFEDE8FF)
val LightMuted = Color(0xFFF0EEFF)
val LightOnSurface = Color(0xFF1A1626)
val LightOnSurfaceVariant = Color(0xFF6B6880)
val LightOutline = Color(0x12000000)
val LightOutlineStrong = Color(0x1F000000)
