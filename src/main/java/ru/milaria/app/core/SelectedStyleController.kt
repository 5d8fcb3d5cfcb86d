/*
 * Process-wide holder of the current style choice: set replaces it, clear resets it to null, and
 * collectors of selected see each change.
 */
package ru.milaria.app.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object SelectedStyleController {
    private val _selected = MutableStateFlow<SelectedStyle?>(null)
    val selected: StateFlow<SelectedStyle?> = _selected.asStateFlow()

    fun set(style: SelectedStyle) {
        _selected.value = style
    }

    fun clear() {
        _selected.value = null
    }
}
