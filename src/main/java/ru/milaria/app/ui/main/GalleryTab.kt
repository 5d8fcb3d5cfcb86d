/*
 * Defines the gallery tab: its options give a localized title, a grid icon and index 2, and its
 * content hosts a nested Navigator rooted at GalleryScreen.
 */
package ru.milaria.app.ui.main

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GridView
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.tab.Tab
import cafe.adriel.voyager.navigator.tab.TabOptions
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.ui.gallery.GalleryScreen

object GalleryTab : Tab {
	override val options: TabOptions
		@Composable get() {
		val strings = LocalStrings.current
		// The painter is remembered because options is read during composition, so it is not
		// rebuilt on each recomposition.
		val icon = rememberVectorPainter(Icons.Filled.GridView)
		return TabOptions(
			index = 2u,
			title = strings.tabGallery,
			icon = icon,
		)
	}

	@Composable
	override fun Content() {
		// Screens pushed inside this tab stay on this nested stack.
		Navigator(GalleryScreen)
	}
}
