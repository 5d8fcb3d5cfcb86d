package ru.milaria.app.ui.create

class PromptBarItemType(private val items: List<Any?>) : Function1<Int, Any?> {
	// No content type: only the index is checked against the list
	override operator fun invoke(i: Int): Any? {
		// An out-of-range i throws IndexOutOfBoundsException here rather than returning null.
		items[i]
		return null
	}

}
