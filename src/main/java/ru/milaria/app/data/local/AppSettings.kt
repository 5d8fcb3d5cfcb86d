/*
 * Wraps a multiplatform Settings store in typed properties, where each getter reads its key on
 * every access and each setter writes straight back, so nothing is cached in the class. Enum
 * values are stored by their name and fall back to a fixed default when the stored name no longer
 * matches. installId creates and persists a random UUID on first read, so later reads return that
 * same string. All keys live in the private companion object.
 */
package ru.milaria.app.data.local

import com.russhwolf.settings.Settings
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid
import ru.milaria.app.core.ApiEnvironment
import ru.milaria.app.core.i18n.AppLanguage
import ru.milaria.app.ui.theme.ThemeMode

/**
 * Локальные настройки приложения.
 * Храним через multiplatform-settings.
 */
class AppSettings(private val settings: Settings) {

    var themeMode: ThemeMode
        get() = runCatching {
            // valueOf throws for a stored name missing from the enum, and runCatching turns that
            // into DARK instead of a crash.
            ThemeMode.valueOf(settings.getString(KEY_THEME, ThemeMode.DARK.name))
        }.getOrDefault(ThemeMode.DARK)
        set(value) = settings.putString(KEY_THEME, value.name)

    var apiEnvironment: ApiEnvironment
        get() = runCatching {
            // Same fallback as the theme: an unknown stored name yields PROD.
            ApiEnvironment.valueOf(settings.getString(KEY_ENV, ApiEnvironment.PROD.name))
        }.getOrDefault(ApiEnvironment.PROD)
        set(value) = settings.putString(KEY_ENV, value.name)

    /**
     * Язык интерфейса.
     */
    var language: AppLanguage
        get() = AppLanguage.fromCode(settings.getStringOrNull(KEY_LANG))
        set(value) = settings.putString(KEY_LANG, value.code)

    /** Сохранённый язык или `null`, если ещё не выбирали. */
    val languageOrNull: AppLanguage?
        get() = settings.getStringOrNull(KEY_LANG)?.let { code ->
            AppLanguage.entries.firstOrNull { it.code == code }
        }

    /**
     * Defaults to true until the user turns notifications off.
     */
    var notificationsEnabled: Boolean
        get() = settings.getBoolean(KEY_NOTIFS, true)
        set(value) = settings.putBoolean(KEY_NOTIFS, value)

    var onboardingSeen: Boolean
        get() = settings.getBoolean(KEY_ONBOARDING, false)
        set(value) = settings.putBoolean(KEY_ONBOARDING, value)

    var expertMode: Boolean
        get() = settings.getBoolean(KEY_EXPERT, false)
        set(value) = settings.putBoolean(KEY_EXPERT, value)

    /**
     * Стабильный идентификатор установки (генерируется один раз).
     */
    @OptIn(ExperimentalUuidApi::class)
    val installId: String
        get() = settings.getStringOrNull(KEY_INSTALL_ID) ?: Uuid.random().toString().also {
            // The fresh UUID is written before returning, so the next read finds it instead of
            // generating another.
            settings.putString(KEY_INSTALL_ID, it)
        }

    /** Последний push-токен; `null` удаляет сохранённое значение. */
    var lastPushToken: String?
        get() = settings.getStringOrNull(KEY_LAST_PUSH_TOKEN)
        set(value) {
            // Removing the key, rather than storing a marker, makes the getter report null again.
            if (value == null) settings.remove(KEY_LAST_PUSH_TOKEN) else settings.putString(KEY_LAST_PUSH_TOKEN, value)
        }

    /** versionCode отклонённого обновления. */
    var dismissedUpdateCode: Int
        get() = settings.getInt(KEY_DISMISSED_UPDATE, 0)
        set(value) = settings.putInt(KEY_DISMISSED_UPDATE, value)

    /**
     * Renaming a key orphans values already saved under the old one, so getters fall back to their
     * defaults.
     */
    private companion object {
        const val KEY_THEME = "theme_mode"
        const val KEY_ENV = "api_env"
        const val KEY_LANG = "app_language"
        const val KEY_NOTIFS = "notifications_enabled"
        const val KEY_ONBOARDING = "onboarding_seen"
        const val KEY_EXPERT = "expert_mode"
        const val KEY_INSTALL_ID = "install_id"
        const val KEY_LAST_PUSH_TOKEN = "last_push_token"
        const val KEY_DISMISSED_UPDATE = "dismissed_update_code"
    }
}
