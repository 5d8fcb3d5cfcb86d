package ru.milaria.app.ui.models

/** Content type lookup; items carry no content type. */
internal class DetailItemType(
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        // Every index yields null, so all items share one content type.
        return null
    }
}
