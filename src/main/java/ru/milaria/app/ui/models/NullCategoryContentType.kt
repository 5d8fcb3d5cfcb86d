package ru.milaria.app.ui.models

/**
 * Returns null for every item, so category items get no content type.
 */
internal object NullCategoryContentType : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? {
        return null
    }
}
