package ru.milaria.app.core.i18n

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ru.milaria.app.data.local.AppSettings

/**
 * App-wide reactive language state; [bind] wires the persisted preference.
 */
object LanguageController {
    private var settings: AppSettings? = null
    private val _language = MutableStateFlow(AppLanguage.DEFAULT)
    val language: StateFlow<AppLanguage> = _language.asStateFlow()

    /** Initialise from persisted settings (or the system locale if none is saved). */
    fun bind(settings: AppSettings, systemLocale: String? = null) {
        // Only the first bind takes effect; later calls return early, so a second settings object
        // never replaces the first or overwrites the language already chosen.
        if (this.settings != null) return
        this.settings = settings
        val saved = settings.languageOrNull
        // A saved preference wins over the system locale; with neither, fromCode(null) yields the
        // default language.
        _language.value = saved ?: AppLanguage.fromCode(systemLocale)
    }

    /**
     * Updates the in-memory state even before bind; the choice is only persisted once settings are
     * bound, so a call made earlier is not kept in settings.
     */
    fun set(language: AppLanguage) {
        _language.value = language
        settings?.language = language
    }

    fun current(): AppLanguage = _language.value
}
