/*
 * Adapts a two-argument key function into an index-only key lookup.
 */
package ru.milaria.app.ui.create

class PromptBarItemKey(
  private val key: (Int, Any?) -> Any,
  private val items: List<Any?>
) : (Int) -> Any {
	override operator fun invoke(i: Int): Any {
		return key(i, items[i])
	}

}
