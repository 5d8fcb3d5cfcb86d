package ru.milaria.app.ui.theme

/** Режим темы: следовать системе или принудительно тёмная/светлая. */
enum class ThemeMode { SYSTEM, LIGHT, DARK }
