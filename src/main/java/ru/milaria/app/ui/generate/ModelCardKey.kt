/*
 * Turns a key function for one model into an index-based key lookup over items for lazy lists.
 */
package ru.milaria.app.ui.generate

import ru.milaria.app.data.generation.AiModelDto

class ModelCardKey(
    private val key: (item: AiModelDto) -> Any,
    private val items: List<AiModelDto>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
