/*
 * Shows the theme picker as a fixed row of three chips for light, system and dark mode, labelled
 * from the supplied Strings. The chip whose mode equals the current themeMode value is shown as
 * selected. A tap passes that mode to ThemeController, then sets themeOpen to false so the caller
 * can collapse the panel.
 */
package ru.milaria.app.ui.settings

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import ru.milaria.app.core.i18n.Strings
import ru.milaria.app.ui.theme.ThemeController
import ru.milaria.app.ui.theme.ThemeMode

/** Theme chips (Light/Auto/Dark). */
internal class ThemeChipsContent(
    private val s: Strings,
    private val themeMode: State<ThemeMode>,
    private val themeOpen: MutableState<Boolean>,
) {
    /**
     * Called only with an AnimatedVisibilityScope receiver, such as inside AnimatedVisibility
     * content.
     */
    @Composable
    fun AnimatedVisibilityScope.invoke() {
        // The two padding calls add up: 16dp on each side, 4dp at the top and 4 + 8 = 12dp at the
        // bottom.
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 4.dp)
                .padding(bottom = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            Chip(s.themeLight, themeMode.value == ThemeMode.LIGHT) {
                ThemeController.set(ThemeMode.LIGHT); themeOpen.value = false
            }
            // The Auto label maps to ThemeMode.SYSTEM rather than a separate mode, so it is
            // selected whenever the stored mode is SYSTEM.
            Chip(s.themeAuto, themeMode.value == ThemeMode.SYSTEM) {
                ThemeController.set(ThemeMode.SYSTEM); themeOpen.value = false
            }
            Chip(s.themeDark, themeMode.value == ThemeMode.DARK) {
                ThemeController.set(ThemeMode.DARK); themeOpen.value = false
            }
        }
    }
}
