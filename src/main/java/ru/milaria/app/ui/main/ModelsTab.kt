/*
 * Declares a Voyager tab with a localized title and a layers icon. Its content hosts a nested
 * Navigator rooted at ModelsScreen, so screens opened from there stay inside this tab.
 */
package ru.milaria.app.ui.main

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Layers
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.tab.Tab
import cafe.adriel.voyager.navigator.tab.TabOptions
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.ui.models.ModelsScreen

object ModelsTab : Tab {
    override val options: TabOptions
        /**
         * Composable getter, so the title follows the current LocalStrings value and the icon
         * painter is remembered across recompositions.
         */
        @Composable get() {
            val strings = LocalStrings.current
            val icon = rememberVectorPainter(Icons.Filled.Layers)
            return TabOptions(index = 1u, title = strings.tabModels, icon = icon)
        }

    @Composable
    override fun Content() {
        // The nested Navigator gives this tab its own back stack, which starts at ModelsScreen.
        Navigator(ModelsScreen)
    }
}
