package ru.milaria.app.ui.models

/**
 * Returns null for every item, so grid items get no explicit key.
 */
internal object NullGridItemKey : (Any) -> Nothing? {
    override fun invoke(p1: Any): Nothing? {
        return null
    }
}
