package ru.milaria.app.ui.generate

import ru.milaria.app.core.i18n.Strings

/** A friendly aspect/shape option: canonical value + label that follows the language. */
internal data class AspectOpt(val v: String, val label: (Strings) -> String)
