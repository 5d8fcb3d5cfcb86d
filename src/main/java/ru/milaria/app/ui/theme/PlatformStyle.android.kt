package ru.milaria.app.ui.theme

import androidx.compose.ui.text.PlatformTextStyle

/** Стиль текста без внутреннего отступа шрифта (includeFontPadding = false). */
fun noFontPaddingStyle(): PlatformTextStyle {
    // Without includeFontPadding = false, Android adds the font's extra top and bottom padding, so
    // text would not sit where its line height says.
    return PlatformTextStyle(includeFontPadding = false)
}
