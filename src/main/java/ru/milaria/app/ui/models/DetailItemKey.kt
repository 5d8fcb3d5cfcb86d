package ru.milaria.app.ui.models

/** Maps an item index to the key produced for that item. */
internal class DetailItemKey(
    private val items: List<Any?>,
    private val key: (Int, Any?) -> Any
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        // The index must lie within items, and key receives both the index and its item.
        return key(index, items[index])
    }
}
