/*
 * Turns a content-type function for one model into an index-based lookup over items, as lazy lists
 * expect.
 */
package ru.milaria.app.ui.generate

import ru.milaria.app.data.generation.AiModelDto

class ModelCardContentType(
    private val contentType: (item: AiModelDto) -> Any?,
    private val items: List<AiModelDto>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        contentType.invoke(items[index])
}
