/*
 * Lays out the settings card's rows in one column: notifications and expert mode with trailing
 * controls, then language and theme rows that each toggle an inline panel animated in below them.
 * The caller owns every state object. A click on either selector row first closes the other panel
 * and then flips its own, so clicks never leave both panels open.
 */
package ru.milaria.app.ui.settings

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import ru.milaria.app.core.i18n.AppLanguage
import ru.milaria.app.core.i18n.Strings
import ru.milaria.app.data.local.AppSettings
import ru.milaria.app.ui.theme.AppTheme
import ru.milaria.app.ui.theme.ThemeMode

/**
 * The switch / disclosure rows of the settings card — notifications,
 * expert mode, language and theme — followed by their inline expandable
 * option panels.
 */
@Composable
internal fun ColumnScope.SettingsRowsContent(
    cs: ColorScheme,
    s: Strings,
    settings: AppSettings,
    notifs: MutableState<Boolean>,
    expert: State<Boolean>,
    lang: State<AppLanguage>,
    themeOpen: MutableState<Boolean>,
    langOpen: MutableState<Boolean>,
    themeMode: State<ThemeMode>,
) {
    // Notifications
    SettingsRow(
        icon = Icons.Filled.Notifications,
        iconColor = cs.primary,
        title = s.notifications,
        right = { NotificationsToggle(settings, cs, notifs) },
    )
    // The notifications toggle gets both the persisted settings and the caller's mutable flag.
    Divider()
    // Expert mode
    SettingsRow(
        icon = Icons.Filled.Tune,
        iconColor = cs.primary,
        title = s.expertMode,
        right = { ExpertModeToggle(cs, expert) },
    )
    Divider()
    // Language: inline selector; opening it closes the theme selector.
    SettingsRow(
        icon = Icons.Filled.Language,
        iconColor = AppTheme.colors.info,
        title = s.language,
        subtitle = lang.value.nativeName,
        onClick = {
            themeOpen.value = false
            langOpen.value = !langOpen.value
        },
    )
    // This panel stays composed only while langOpen is true. The state is passed in too, so the
    // chips can read the current language and the open flag.
    AnimatedVisibility(
        visible = langOpen.value,
    ) { with(LanguageChipsContent(lang, langOpen)) { invoke() } }
    // Example: with the language panel open, tapping Theme sets langOpen false, then themeOpen
    // true. Tapping Theme again closes both.
    Divider()
    // Theme: inline selector; opening it closes the language selector.
    SettingsRow(
        icon = Icons.Filled.DarkMode,
        iconColor = cs.primary,
        title = s.theme,
        subtitle = themeLabel(
            themeMode.value,
            s.themeLight,
            s.themeDark,
            s.themeAuto,
        ),
        onClick = {
            langOpen.value = false
            themeOpen.value = !themeOpen.value
        },
    )
    // This panel is shown only while themeOpen is true.
    AnimatedVisibility(
        visible = themeOpen.value,
    ) { with(ThemeChipsContent(s, themeMode, themeOpen)) { invoke() } }
}
