package ru.milaria.app.ui.generate

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import kotlinx.coroutines.delay
import ru.milaria.app.core.i18n.Strings
import ru.milaria.app.data.generation.GenStatus
import ru.milaria.app.data.generation.GenerationDetail
import ru.milaria.app.ui.components.ErrorBanner
import ru.milaria.app.ui.components.MediaImage

/**
 * Body of the generation screen: progress with the stage labels while the job runs, the failure,
 * or the images, each opening full screen.
 */
@Composable
fun GenerationDetailScreenContent(
    loading: Boolean,
    generation: GenerationDetail?,
    errorMessage: String?,
    strings: Strings,
    modifier: Modifier = Modifier,
) {
    val navigator = LocalNavigator.currentOrThrow
    Column(
        modifier.verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        when {
            generation == null && loading -> Box(Modifier.fillMaxWidth(), Alignment.Center) { CircularProgressIndicator() }
            generation == null -> errorMessage?.let { ErrorBanner(it) }
            generation.status == "failed" -> ErrorBanner(generation.error ?: strings.generationFailed)
            generation.status == "canceled" -> Text(strings.paused, color = MaterialTheme.colorScheme.onSurfaceVariant)
            GenStatus.isActive(generation.status) && !generation.final -> GenerationProgress(generation, strings)
            else -> generation.images.forEach { path ->
                MediaImage(
                    path,
                    Modifier.fillMaxWidth().aspectRatio(1f).clip(RoundedCornerShape(18.dp))
                        .clickable { navigator.push(FullscreenImageScreen(path)) },
                )
            }
        }
        if (generation != null && generation.prompt.isNotBlank()) {
            Text(strings.promptLabel, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
            Text(generation.prompt, color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp)
        }
    }
}

/** The stage labels advance every few seconds, stopping at the last; the expected wait shows below. */
@Composable
private fun GenerationProgress(generation: GenerationDetail, strings: Strings) {
    var stage by remember { mutableIntStateOf(0) }
    LaunchedEffect(generation.id) {
        while (stage < strings.genStages.lastIndex) {
            delay(3_000)
            stage++
        }
    }
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(strings.generating, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurface)
        LinearProgressIndicator(Modifier.fillMaxWidth())
        Text(strings.genStages.getOrElse(stage) { "" }, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
        generation.etaSeconds?.let { eta ->
            val time = if (eta >= 60) "${eta / 60} ${strings.minShort}" else "$eta ${strings.secShort}"
            Text("${strings.etaUsually} $time", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
        }
    }
}
