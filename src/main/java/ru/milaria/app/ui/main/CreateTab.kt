/*
 * Defines the create tab: its options give a localized title, an icon and index 0, and its content
 * hosts a nested Navigator rooted at CreateScreen.
 */
package ru.milaria.app.ui.main

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoFixHigh
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.tab.Tab
import cafe.adriel.voyager.navigator.tab.TabOptions
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.ui.create.CreateScreen

object CreateTab : Tab {
	override val options: TabOptions
		@Composable get() {
		val strings = LocalStrings.current
		// The painter is remembered because options is read during composition, so it is not
		// rebuilt on each recomposition.
		val icon = rememberVectorPainter(Icons.Filled.AutoFixHigh)
		return TabOptions(
			index = 0u,
			title = strings.tabCreate,
			icon = icon,
		)
	}

	@Composable
	override fun Content() {
		// The nested Navigator gives this tab its own screen stack.
		Navigator(CreateScreen)
	}
}
