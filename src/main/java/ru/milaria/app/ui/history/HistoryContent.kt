/*
 * Shows the body of the generation history screen by choosing, from the current
 * GenerationsListUiState, a spinner, an error banner, an empty state or a scrolling list. Tapping
 * a row pushes a detail screen for that generation onto the navigator.
 */
package ru.milaria.app.ui.history

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.navigator.Navigator

import ru.milaria.app.core.i18n.Strings
import ru.milaria.app.ui.components.ErrorBanner
import ru.milaria.app.ui.components.EmptyState
import ru.milaria.app.ui.generate.GenerationDetailScreen

@Composable
internal fun HistoryContent(
    padding: PaddingValues,
    s: Strings,
    state: State<GenerationsListUiState>,
    nav: Navigator,
) {
    Box(Modifier.fillMaxSize().padding(padding)) {
        when {
            // The spinner and the error banner only replace content while no generations exist, so
            // a reload or an error keeps an existing list visible. Branch order matters: when
            // loading and error are both set with an empty list, the spinner wins.
            state.value.loading && state.value.generations.isEmpty() ->
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            state.value.error != null && state.value.generations.isEmpty() ->
                Box(Modifier.padding(24.dp).align(Alignment.Center)) {
                    ErrorBanner(state.value.error!!)
                }
            state.value.generations.isEmpty() ->
                EmptyState(
                    title = s.empty,
                    subtitle = s.emptyHint,
                    modifier = Modifier.align(Alignment.Center),
                )
            else -> LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Keying by id keeps each row's identity tied to its generation rather than its
                // position when the list changes.
                items(state.value.generations, key = { it.id }) { gen -> GenerationRow(gen) { nav.push(GenerationDetailScreen(gen.id)) } }
            }
        }
    }
}
