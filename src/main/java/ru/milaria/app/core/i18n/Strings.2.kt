package ru.milaria.app.core.i18n

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Used when no provider above sets a language.
 */
val LocalStrings: ProvidableCompositionLocal<Strings> = staticCompositionLocalOf { stringsFor(AppLanguage.DEFAULT) }

/**
 * A new AppLanguage constant won't compile without a branch here.
 */
fun stringsFor(language: AppLanguage): Strings = when (language) {
    AppLanguage.RU -> StringsRu
    AppLanguage.EN -> StringsEn
    AppLanguage.ES -> StringsEs
    AppLanguage.FR -> StringsFr
    AppLanguage.ZH -> StringsZh
    AppLanguage.HI -> StringsHi
    AppLanguage.KK -> StringsKk
}
