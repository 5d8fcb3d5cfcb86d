/*
 * Loads one page by slug in the current language and publishes its loading, page and error state
 * through a single StateFlow that the UI collects.
 */
package ru.milaria.app.ui.legal

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.milaria.app.core.apiErrorMessage
import ru.milaria.app.core.i18n.LanguageController
import ru.milaria.app.data.pages.PagesApi

class LegalScreenModel(private val api: PagesApi) : ScreenModel {
	private val _ui = MutableStateFlow(LegalUiState())
	val ui: StateFlow<LegalUiState> = _ui.asStateFlow()

	fun load(slug: String) {
		screenModelScope.launch {
			_ui.value = _ui.value.copy(loading = true, error = null)
			runCatching {
				// The language code is read when the request runs, so calling load again after a
				// language change fetches the new translation.
				api.page(slug, LanguageController.current().code)
			}.onSuccess {
				_ui.value = LegalUiState(loading = false, page = it)
			}.onFailure {
				// Failure copies the state, so a page already shown stays visible beside the error
				// message.
				_ui.value = _ui.value.copy(loading = false, error = it.apiErrorMessage())
			}
		}
	}
}
