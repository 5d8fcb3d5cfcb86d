/*
 * Turns a per-category content type function into the index-based form that lazy lists take.
 */
package ru.milaria.app.ui.models

internal class CategoryContentType(
    private val contentType: (String) -> Any?,
    private val items: List<String>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
