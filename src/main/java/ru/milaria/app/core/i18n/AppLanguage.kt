/*
 * Lists the selectable languages, each with a code, a flag emoji and its own name, and turns a
 * code back into its entry.
 */
package ru.milaria.app.core.i18n

/**
 * Supported app languages.
 */
enum class AppLanguage(val code: String, val flag: String, val nativeName: String) {
    EN("en", "🇬🇧", "English"),
    FR("fr", "🇫🇷", "Français"),
    ES("es", "🇪🇸", "Español"),
    RU("ru", "🇷🇺", "Русский"),
    KK("kk", "🇰🇿", "Қазақша"),
    ZH("zh", "🇨🇳", "中文"),
    HI("hi", "🇮🇳", "हिन्दी");

    companion object {
        val DEFAULT = EN
        /**
         * Matching ignores case, so "RU" gives RU; null, unknown codes and full tags such as
         * "en-US" match nothing and return EN.
         */
        fun fromCode(code: String?): AppLanguage =
            entries.firstOrNull { it.code.equals(code, ignoreCase = true) } ?: DEFAULT
    }
}
