package ru.milaria.app.ui.theme

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ru.milaria.app.data.local.AppSettings

/**
 * Синглтон темы: источник правды [mode]. Привязывается к [AppSettings] один раз;
 * переключение пишет в настройки.
 */
object ThemeController {
    private var settings: AppSettings? = null
    private val _mode = MutableStateFlow(ThemeMode.DARK)
    val mode: StateFlow<ThemeMode> = _mode.asStateFlow()

    fun bind(settings: AppSettings) {
        // Only the first bind counts; later calls with another AppSettings are ignored so the
        // stored mode is not reloaded over a live choice.
        if (this.settings != null) return
        this.settings = settings
        _mode.value = settings.themeMode
    }

    fun set(mode: ThemeMode) {
        // Updates the flow before persisting, so before bind the change lives only in memory and
        // is lost on restart.
        _mode.value = mode
        settings?.themeMode = mode
    }

    /** Простой toggle тёмная↔светлая. */
    fun toggleDark(currentlyDark: Boolean) =
        set(if (currentlyDark) ThemeMode.LIGHT else ThemeMode.DARK)
}
