/*
 * Shows the language picker as a horizontally scrolling row of chips, one for each AppLanguage
 * entry, with the current language marked as selected. Tapping a chip hands the choice to
 * LanguageController and then sets the shared langOpen flag to false so the caller can hide the
 * panel.
 */
package ru.milaria.app.ui.settings

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import ru.milaria.app.core.i18n.AppLanguage
import ru.milaria.app.core.i18n.LanguageController

/** Language switcher chips. */
internal class LanguageChipsContent(
    private val lang: State<AppLanguage>,
    private val langOpen: MutableState<Boolean>,
) {
    /**
     * Being an extension on AnimatedVisibilityScope, it can only be called with that receiver,
     * such as inside AnimatedVisibility content.
     */
    @Composable
    fun AnimatedVisibilityScope.invoke() {
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            modifier = Modifier.padding(bottom = 12.dp),
        ) {
            // Chips follow the enum's declaration order; lang.value is read during composition, so
            // a language change recomposes the selection.
            items(AppLanguage.entries) { l ->
                Chip(
                    label = "${l.flag} ${l.nativeName}",
                    selected = l == lang.value,
                    onClick = { LanguageController.set(l); langOpen.value = false },
                )
            }
        }
    }
}
