/*
 * Shows one style's details as a Voyager screen. Content collects UI state from the screen model,
 * hands the style id and model to LoadStyleEffect, and shows one of three bodies inside a
 * StackScaffold: a spinner, a placeholder message, or DetailContent. Generating from the detail
 * view pushes a GenerationDetailScreen for the id the screen model hands back.
 */
package ru.milaria.app.ui.models

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

import ru.milaria.app.core.koinScreenModel
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.ui.components.StackScaffold
import ru.milaria.app.ui.generate.GenerationDetailScreen

/**
 * Detail screen for one style. [coverUrl] is passed in by the caller and
 * handed to the detail content.
 */
data class ModelDetailScreen(
    val styleId: Int,
    val coverUrl: String = "",
    val badge: String? = null,
) : Screen {
    // The key depends on styleId only, so each style gets its own ScreenModel
    // while coverUrl and badge don't affect it.
    override val key: String
        get() = "model-detail-$styleId"

    /**
     * The when picks the body by checking loading first, so the spinner shows even if a detail
     * from earlier state is still held.
     */
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val screenModel = koinScreenModel<ModelDetailScreenModel>()
        // The by delegate reads the collected State, so Content recomposes each time ui emits a
        // new value.
        val state by screenModel.ui.collectAsState()
        val s = LocalStrings.current
        val scheme = MaterialTheme.colorScheme

        // Runs on every composition with this screen's styleId; what it loads and when is left to
        // LoadStyleEffect.
        LoadStyleEffect(styleId, screenModel)

        // The title falls back to s.tabModels while detail is null, for example during loading.
        StackScaffold(
            title = state.detail?.name ?: s.tabModels,
            onBack = { navigator.pop() },
        ) { mod ->
            when {
                state.loading -> Box(
                    mod.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) { CircularProgressIndicator(color = scheme.primary) }
                // Reached only when not loading and there is no detail. The else branch's !!
                // depends on this check coming first. Its onGenerate pushes the generation screen
                // on top of this one, so popping from there returns here.
                state.detail == null -> Box(
                    mod.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        s.catalogComingSoon,
                        color = scheme.onSurfaceVariant,
                        modifier = Modifier.padding(32.dp),
                    )
                }
                else -> DetailContent(
                    detail = state.detail!!,
                    coverUrl = coverUrl,
                    submitting = state.submitting,
                    submitError = state.submitError,
                    modifier = mod,
                    onClearError = screenModel::clearSubmitError,
                    onGenerate = { prompt, neg, urls ->
                        screenModel.generate(prompt, neg, urls) { generationId ->
                            navigator.push(GenerationDetailScreen(generationId))
                        }
                    },
                )
            }
        }
    }
}
