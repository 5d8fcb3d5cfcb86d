package ru.milaria.app.ui.models

/**
 * Returns null for every item, so grid items get no content type.
 */
internal object NullStyleContentType : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? {
        return null
    }
}
