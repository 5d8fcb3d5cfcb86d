package ru.milaria.app.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Cross-tab навигация: позволяет из любого скрина попросить
 * переключить нижнюю вкладку.
 *
 * Контракт простой: установил значение — читатель его подхватит и
 * сбросит в null через consume().
 */
object TabController {
    /**
     * A new select overwrites a request not yet consumed. Selecting the same tab again before
     * consume emits nothing new.
     */
    private val _pending = MutableStateFlow<MainTab?>(null)
    val pending: StateFlow<MainTab?> = _pending.asStateFlow()

    fun select(tab: MainTab) {
        _pending.value = tab
    }

    fun consume() {
        _pending.value = null
    }
}
