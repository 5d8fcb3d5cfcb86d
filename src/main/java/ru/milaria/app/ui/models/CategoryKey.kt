/*
 * Turns a per-category key function into a lookup by index into items.
 */
package ru.milaria.app.ui.models

internal class CategoryKey(
    private val key: (String) -> Any,
    private val items: List<String>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
