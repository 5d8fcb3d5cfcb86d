package ru.milaria.app.ui.models

import androidx.compose.runtime.MutableState

/**
 * Marks the item at [index] as the active one.
 */
internal class ActiveIndexSetter(
    private val active: MutableState<Int>,
    private val index: Int
) : () -> Unit {
    /**
     * Replaces whatever index was active before, so only one item is active at a time.
     */
    override fun invoke(): Unit {
        active.value = index
    }
}
