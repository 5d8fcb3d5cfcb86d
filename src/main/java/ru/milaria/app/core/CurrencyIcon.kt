/*
 * Maps each AppLanguage value to a Material filled currency icon. The when has no else branch, so
 * a new language value will not compile until it gets a mapping here.
 */
package ru.milaria.app.core

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.CurrencyRuble
import androidx.compose.material.icons.filled.CurrencyRupee
import androidx.compose.material.icons.filled.CurrencyYen
import androidx.compose.material.icons.filled.Euro
import androidx.compose.ui.graphics.vector.ImageVector
import ru.milaria.app.core.i18n.AppLanguage

/**
 * Иконка валюты для локали. Покрывает основные валюты стран в i18n.
 */
fun currencyIcon(language: AppLanguage): ImageVector = when (language) {
    AppLanguage.RU -> Icons.Filled.CurrencyRuble
    // KK uses the same ruble icon as RU.
    AppLanguage.KK -> Icons.Filled.CurrencyRuble
    AppLanguage.EN -> Icons.Filled.AttachMoney
    // ES and FR both map to the euro icon.
    AppLanguage.ES -> Icons.Filled.Euro
    AppLanguage.HI -> Icons.Filled.CurrencyRupee   // Индия
    AppLanguage.ZH -> Icons.Filled.CurrencyYen     // Китай → ¥
    AppLanguage.FR -> Icons.Filled.Euro
}
