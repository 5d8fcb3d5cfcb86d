/*
 * Binds one index to a removal callback as a no-argument action.
 */
package ru.milaria.app.ui.create

private class PromptBarRemoveAction(
  private val onRemove: (Int) -> Unit,
  private val index: Int
) : () -> Unit {
	override operator fun invoke() {
		this.removeItem()
	}

	fun removeItem() {
		onRemove(index)
	}

}
