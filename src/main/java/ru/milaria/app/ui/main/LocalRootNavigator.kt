package ru.milaria.app.ui.main

import androidx.compose.runtime.staticCompositionLocalOf
import cafe.adriel.voyager.navigator.Navigator

/**
 * CompositionLocal carrying the app's root [Navigator]; null when none is provided.
 */
val LocalRootNavigator = staticCompositionLocalOf<Navigator?> { null }
