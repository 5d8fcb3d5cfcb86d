/*
 * Screen state for a legal page; starts as loading, with no page.
 */
package ru.milaria.app.ui.legal

import ru.milaria.app.data.pages.PageDto

data class LegalUiState(
	val loading: Boolean = true,
	val page: PageDto? = null,
	val error: String? = null,
)
