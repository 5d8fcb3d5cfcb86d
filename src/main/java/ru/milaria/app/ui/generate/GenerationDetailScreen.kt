/*
 * Shows the details of one generation. The screen gets its model from Koin, starts it with the id,
 * and collects the model's generation, loading and error flows. It renders them inside a scaffold
 * whose back button pops this screen and whose history action opens the generations list.
 */
package ru.milaria.app.ui.generate

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.core.koinScreenModel
import ru.milaria.app.ui.components.StackScaffold
import ru.milaria.app.ui.history.GenerationsListScreen

/**
 * Экран подробностей одной генерации по её [generationId].
 */
data class GenerationDetailScreen(val generationId: Int) : Screen {

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val model = koinScreenModel<GenerationDetailScreenModel>()
        // collectAsState turns each flow into Compose state, so every new value recomposes
        // Content.
        val generation by model.generation.collectAsState()
        val loading by model.loading.collectAsState()
        val error by model.error.collectAsState()
        val strings = LocalStrings.current

        // Keyed on generationId, so start runs on first composition and again only when the id
        // changes, not on every recomposition.
        LaunchedEffect(generationId) { model.start(generationId) }

        StackScaffold(
            title = strings.generationNumPrefix + generationId,
            onBack = { navigator.pop() },
            actions = {
                IconButton(onClick = { navigator.push(GenerationsListScreen) }) { Icon(Icons.Filled.History, strings.myGenerations) }
            },
        ) {
            // it is the modifier that StackScaffold hands to its content; it is passed through
            // unchanged.
            GenerationDetailScreenContent(
                loading = loading,
                generation = generation,
                errorMessage = error,
                strings = strings,
                modifier = it,
            )
        }
    }
}
