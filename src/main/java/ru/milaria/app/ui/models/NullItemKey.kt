package ru.milaria.app.ui.models

/**
 * Returns null for every item, so category items get no explicit key.
 */
internal object NullItemKey : (Any) -> Nothing? {
    override fun invoke(p1: Any): Nothing? {
        return null
    }
}
