package ru.milaria.app.core

import kotlin.math.abs
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

// Общее форматирование дат/времени/цен.

/** Цена услуги/курса: «{n} {символ}» (EUR→€, USD→$, RUB→₽). */
fun formatPrice(amount: Int, currency: String): String {
    // Codes are matched case-insensitively; an unknown code is shown as given, e.g. (500, "kzt")
    // gives "500 kzt".
    val symbol = when (currency.uppercase()) { "RUB" -> "₽"; "USD" -> "$"; "EUR" -> "€"; else -> currency }
    return "$amount $symbol"
}

/**
 * Число токенов с разделителем разрядов (неразрывный пробел): 4800 → "4 800", 1230000 → "1 230 000".
 * До 3 знаков — как есть.
 */
fun formatTokens(value: Int): String {
    val negative = value < 0
    // Int.MIN_VALUE has no positive Int, so abs returns it unchanged and its string keeps the
    // minus, which is then printed twice.
    val digits = abs(value).toString()
    val sb = StringBuilder()
    // Size of the leading group: for 1230000 there are 7 digits, first = 1, so separators go
    // before indices 1 and 4, giving "1 230 000".
    val first = digits.length % 3
    digits.forEachIndexed { i, c ->
        if (i != 0 && (i - first) % 3 == 0) sb.append('\u00A0')
        sb.append(c)
    }
    return if (negative) "-$sb" else sb.toString()
}

/** Короткая дата из ISO: "2026-05-11T..." → "11.05". Пусто при ошибке. */
fun formatShortDate(iso: String?): String {
    if (iso.isNullOrBlank()) return ""
    return runCatching {
        // The date is taken in the device time zone, so the same instant can give a different day
        // on another device.
        val local = Instant.parse(iso).toLocalDateTime(TimeZone.currentSystemDefault()).date
        val day = local.dayOfMonth.toString().padStart(2, '0')
        val month = local.monthNumber.toString().padStart(2, '0')
        "$day.$month"
    }.getOrDefault("")
}

/**
 * Формат времени сообщения в метке балона/сепаратора.
 * Сегодня → "HH:MM". Другой день → "D месяц HH:MM" ("30 апреля 01:54") через [months] (список из 12 названий).
 */
fun formatMessageTime(iso: String?, months: List<String>): String {
    if (iso.isNullOrBlank()) return ""
    return runCatching {
        val tz = TimeZone.currentSystemDefault()
        val msg = Instant.parse(iso).toLocalDateTime(tz)
        val now = Clock.System.now().toLocalDateTime(tz)
        val hm = "${msg.hour.toString().padStart(2, '0')}:${msg.minute.toString().padStart(2, '0')}"
        if (msg.date == now.date) hm else {
            // If months has fewer than 12 entries, the two-digit month number is shown instead.
            val month = months.getOrNull(msg.monthNumber - 1) ?: msg.monthNumber.toString().padStart(2, '0')
            "${msg.dayOfMonth} $month $hm"
        }
    }.getOrDefault("")
}

/**
 * Относительная дата для списков: "Сегодня" / "Вчера" / "DD.MM".
 * [today]/[yesterday] — локализованные строки.
 */
fun formatRelativeDate(iso: String?, today: String, yesterday: String): String {
    if (iso.isNullOrBlank()) return ""
    return runCatching {
        val tz = TimeZone.currentSystemDefault()
        val local = Instant.parse(iso).toLocalDateTime(tz).date
        val nowDate = Clock.System.now().toLocalDateTime(tz).date
        // A positive diff means the message is in the past; future dates and anything two or more
        // days old fall to DD.MM.
        val diff = nowDate.toEpochDays() - local.toEpochDays()
        when {
            diff == 0 -> today
            diff == 1 -> yesterday
            else -> {
                val day = local.dayOfMonth.toString().padStart(2, '0')
                val month = local.monthNumber.toString().padStart(2, '0')
                "$day.$month"
            }
        }
    }.getOrDefault("")
}
