/*
 * Renders a circular button that downloads an image from the API and passes the bytes to the
 * platform saver. A single state value does three jobs: it picks the glyph, it disables clicks
 * while a fetch runs, and it keys a timed effect that resets feedback. A tap moves the state to
 * Loading and launches a coroutine that fetches the bytes. A failed fetch sets Error directly; a
 * successful fetch hands the bytes to the saver, whose callback later sets Done or Error. The idle
 * glyph is drawn by hand on a Canvas.
 */
package ru.milaria.app.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import ru.milaria.app.core.ApiConfig
import ru.milaria.app.core.rememberImageSaver

/**
 * A round "save image" button.
 *
 * Tapping it fetches the image bytes from the API and hands them to the
 * platform image saver.
 *
 * The glyph follows a small state machine — download arrow → spinner while
 * fetching → check on success → error mark briefly — and snaps back to the
 * idle arrow after feedback so it can be used again.
 */
@Composable
fun SaveImageButton(
    path: String,
    modifier: Modifier = Modifier,
    iconSize: Dp = 38.dp,
    iconColor: Color = Color.White,
    backgroundColor: Color = Color.Black.copy(alpha = 0.45f),
) {
    // The config turns the relative path into a full URL, and the client performs the GET.
    val config = koinInject<ApiConfig>()
    val client = koinInject<HttpClient>()
    val scope = rememberCoroutineScope()
    // The state lives only as long as this composition, so it starts at Idle each time the button
    // enters the UI.
    var state by remember { mutableStateOf(SaveState.Idle) }

    // When the saver reports its result, the state moves out of Loading; until then the spinner
    // stays visible.
    val saveImage = rememberImageSaver { saved ->
        state = if (saved) SaveState.Done else SaveState.Error
    }

    // Return to the idle arrow a moment after showing success/failure feedback.
    LaunchedEffect(state) {
        // The effect is keyed on state, so any new state cancels a pending delay; only the two
        // feedback states start the timer.
        if (state == SaveState.Done || state == SaveState.Error) {
            delay(1800)
            state = SaveState.Idle
        }
    }

    Box(
        modifier = modifier
            .size(iconSize)
            .clip(CircleShape)
            .background(backgroundColor)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = state != SaveState.Loading,
            ) {
                // A blank path does nothing: the state stays Idle and no request is sent.
                if (path.isBlank()) return@clickable
                // Setting Loading here disables the clickable on the next recomposition, which
                // blocks a second overlapping request.
                state = SaveState.Loading
                scope.launch {
                    // Any exception from building, executing or reading the request becomes null,
                    // which shows the error mark.
                    val bytes = runCatching {
                        val statement = client.prepareRequest {
                            url(config.absoluteUrl(path))
                            method = HttpMethod.Get
                        }
                        statement.execute().body<ByteArray>()
                    }.getOrNull()
                    // On success the state stays Loading here; only the saver callback moves it
                    // on.
                    if (bytes == null) state = SaveState.Error else saveImage(bytes)
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        // The inner glyph is half the button, so the default 38.dp gives 19.dp.
        val innerSize = iconSize * 0.5f
        when (state) {
            SaveState.Loading -> CircularProgressIndicator(
                modifier = Modifier.size(innerSize),
                color = iconColor,
                strokeWidth = 2.dp,
            )
            SaveState.Done -> Icon(
                imageVector = Icons.Filled.Check,
                contentDescription = null,
                tint = iconColor,
                modifier = Modifier.size(innerSize),
            )
            SaveState.Error -> Icon(
                imageVector = Icons.Filled.Close,
                contentDescription = null,
                tint = iconColor,
                modifier = Modifier.size(innerSize),
            )
            SaveState.Idle -> DownloadGlyph(color = iconColor, modifier = Modifier.size(innerSize))
        }
    }
}

/**
 * Idle is the only state that can start a request, since Loading disables the click and Done and
 * Error return to Idle.
 */
private enum class SaveState { Idle, Loading, Done, Error }

/**
 * Download glyph drawn as stroked lines: a vertical stem from the top
 * dropping into a V arrow head above a baseline tray.
 */
@Composable
private fun DownloadGlyph(color: Color, modifier: Modifier = Modifier) {
    Canvas(modifier = modifier) {
        val w = size.width
        val h = size.height
        // The stroke is 12% of the width in pixels, floored at 1.5: a 60 px canvas gives 7.2, a 10
        // px canvas gives 1.5 instead of 1.2.
        val stroke = (w * 0.12f).coerceAtLeast(1.5f)
        val cx = w / 2f
        // Vertical stem.
        drawLine(
            color = color,
            start = Offset(cx, h * 0.08f),
            end = Offset(cx, h * 0.62f),
            strokeWidth = stroke,
            cap = StrokeCap.Round,
        )
        // Arrow head (V).
        drawLine(
            color = color,
            start = Offset(w * 0.28f, h * 0.42f),
            end = Offset(cx, h * 0.66f),
            strokeWidth = stroke,
            cap = StrokeCap.Round,
        )
        // The right arm mirrors the left one around the centre (0.72 against 0.28). Both arms meet
        // at 0.66 of the height, just below the stem's end at 0.62, so the round caps close the
        // tip.
        drawLine(
            color = color,
            start = Offset(w * 0.72f, h * 0.42f),
            end = Offset(cx, h * 0.66f),
            strokeWidth = stroke,
            cap = StrokeCap.Round,
        )
        // Tray baseline.
        drawLine(
            color = color,
            start = Offset(w * 0.18f, h * 0.86f),
            end = Offset(w * 0.82f, h * 0.86f),
            strokeWidth = stroke,
            cap = StrokeCap.Round,
        )
    }
}
