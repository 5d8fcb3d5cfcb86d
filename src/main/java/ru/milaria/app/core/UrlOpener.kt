package ru.milaria.app.core

/**
 * Платформенные хелперы: открытие URL и расшаривание готового текста.
 */
interface UrlOpener {
    fun open(url: String)
    /**
     * Shares ready text; unlike open, the argument is not a URL.
     */
    fun share(text: String)
}
