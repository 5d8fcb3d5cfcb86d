package ru.milaria.app.ui.onboarding

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import ru.milaria.app.core.i18n.LanguageController
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.data.generation.GenerationRepository
import ru.milaria.app.data.generation.OnboardingSlideDto
import ru.milaria.app.data.local.AppSettings
import ru.milaria.app.ui.auth.LoginScreen
import ru.milaria.app.ui.theme.AppTheme

/**
 * Onboarding pager. Slide copy is fetched once from the backend in the
 * current UI language; bundled defaults are the fallback.
 */
object OnboardingScreen : Screen {

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val settings: AppSettings = koinInject()
        val api: GenerationRepository = koinInject()
        val s = LocalStrings.current
        val col = MaterialTheme.colorScheme
        val scope = rememberCoroutineScope()

        // Backend copy per slide (null ⇒ bundled defaults).
        var remote by remember { mutableStateOf<List<OnboardingSlideDto>?>(null) }
        LaunchedEffect(Unit) {
            // Any failure, including a network error or a bad payload, is swallowed by runCatching
            // and leads to defaultSlides. It runs once per composition entry because the key is
            // Unit. A later language change does not refetch.
            remote = runCatching { api.onboarding(LanguageController.current().code).slides }
                .getOrNull()
                // Keep the backend list only if at least one slide has content;
                // a list of empty showcases falls back to the defaults
                .takeIf { list ->
                    list?.any { dto ->
                        dto.type != "showcase" ||
                            dto.items.isNotEmpty() || dto.tags.isNotEmpty() ||
                            dto.bullets.isNotEmpty() || dto.chips.isNotEmpty()
                    } == true
                } ?: defaultSlides(s)
        }
        // Before the fetch finishes, and when the effect falls back, the pager shows the bundled
        // defaults. So the page count can change once when the backend list arrives.
        val slides: List<OnboardingSlideDto> = remote ?: defaultSlides(s)
        // The lambda reads slides on every call, so the pager follows the list when remote
        // replaces the defaults.
        val pagerState = rememberPagerState(pageCount = { slides.size })
        // Skip is offered on every page except the last. On the last page the primary button
        // finishes instead.
        val canSkip = pagerState.currentPage < slides.lastIndex
        val isLast = pagerState.currentPage == slides.lastIndex
        // This assumes slides is never empty. If the backend returned an empty list, the takeIf
        // check (any on an empty list is false) would swap in the defaults, so index 0 stays
        // valid.
        val current = slides[pagerState.currentPage]
        // A per-slide buttonLabel from the backend overrides the built-in Next/Start text.
        val cta = current.buttonLabel ?: if (isLast) s.onboardStart else s.onboardNext

        // The flag is set before navigating so onboarding is not shown again. replaceAll drops
        // onboarding from the back stack, so Back from Login cannot return here.
        fun finish() {
            settings.onboardingSeen = true
            navigator.replaceAll(LoginScreen)
        }

        // Label colours are fixed rather than themed because the button fills they sit on are
        // fixed too.
        val finalLabel = Color.White
        val inactiveLabel = Color(0xFF0A0C10)

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(col.background)
                .windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Top))
                .padding(horizontal = 20.dp),
        ) {
            // Progress dots + skip
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    for (i in slides.indices) {
                        val active = i == pagerState.currentPage
                        val done = i < pagerState.currentPage
                        // The active dot widens from 8dp to 26dp and animates on page change. The
                        // other dots keep the 8dp height with circular ends.
                        val dotWidth by animateDpAsState(
                            targetValue = if (active) 26.dp else 8.dp,
                            label = "d",
                        )
                        Box(
                            modifier = Modifier
                                .size(width = dotWidth, height = 8.dp)
                                .clip(CircleShape)
                                .background(
                                    when {
                                        // Active dots are solid, visited ones are at 40% of
                                        // primary, and upcoming ones are faint white.
                                        active -> col.primary
                                        done -> col.primary.copy(alpha = 0.4f)
                                        else -> Color.White.copy(alpha = 0.18f)
                                    }
                                ),
                        )
                    }
                }
                // The weight pushes the skip label to the far edge whatever the dot count.
                Spacer(Modifier.weight(1f))
                // Reserve the skip slot so dots stay put
                Text(
                    text = s.onboardSkip,
                    color = Color.White.copy(alpha = 0.35f),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier
                        .alpha(if (canSkip) 1f else 0f)
                        .clip(RoundedCornerShape(8.dp))
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            enabled = canSkip,
                        ) { finish() }
                        .padding(6.dp),
                )
            }

            Spacer(Modifier.height(8.dp))

            // Wordmark
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(col.primary),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        Icons.Filled.AutoAwesome, contentDescription = null,
                        modifier = Modifier.size(14.dp), tint = Color.White,
                    )
                }
                Spacer(Modifier.width(8.dp))
                Text(
                    "MilaRia AI",
                    color = col.onSurface,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Black,
                )
            }

            // The weight lets the pager take all height left between the header and the controls.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.weight(1f),
            ) { page ->
                SlideContent(
                    dto = slides[page],
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(top = 16.dp, bottom = 8.dp),
                )
            }

            // Controls
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp, bottom = 20.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The back control exists only after the first page, because page − 1 would be out
                // of range on page 0.
                if (pagerState.currentPage > 0) {
                    Box(
                        modifier = Modifier
                            .size(48.dp)
                            .clip(RoundedCornerShape(16.dp))
                            .background(Color.White.copy(alpha = 0.05f))
                            .border(1.dp, Color.White.copy(alpha = 0.08f), RoundedCornerShape(16.dp))
                            .clickable {
                                scope.launch {
                                    // scope is remembered with the composition, so the scroll is
                                    // cancelled if the screen leaves.
                                    pagerState.animateScrollToPage(pagerState.currentPage - 1)
                                }
                            },
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(
                            Icons.Filled.ChevronLeft, contentDescription = s.back,
                            modifier = Modifier.size(20.dp), tint = col.onSurface,
                        )
                    }
                }

                val btnShape = RoundedCornerShape(16.dp)
                // The last page uses a primary gradient with white text. Earlier pages use a flat
                // white fill expressed as a two-stop brush so that both branches share the Brush
                // type.
                val btnBg = if (isLast) {
                    Brush.linearGradient(listOf(col.primary, AppTheme.colors.primaryBright))
                } else {
                    Brush.linearGradient(listOf(Color.White, Color.White))
                }
                // The dark label keeps the text readable on the white fill of non-final pages.
                val btnFg = if (isLast) finalLabel else inactiveLabel
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clip(btnShape)
                        .background(btnBg)
                        .clickable {
                            // isLast is captured from the composition when the click happens, so a
                            // tap during a swipe acts on the page that was current then.
                            if (isLast) finish()
                            else scope.launch {
                                // The forward scroll runs only on pages that are not the last, so
                                // currentPage + 1 stays within range.
                                pagerState.animateScrollToPage(pagerState.currentPage + 1)
                            }
                        }
                        .padding(vertical = 14.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        Text(cta, color = btnFg, fontSize = 15.sp, fontWeight = FontWeight.Black)
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowForward, contentDescription = null,
                            modifier = Modifier.size(18.dp), tint = btnFg,
                        )
                    }
                }
            }

            // The note appears only under the last slide's controls, and a blank note is treated
            // as absent.
            if (isLast) {
                current.note?.takeIf { it.isNotBlank() }?.let { note ->
                    Text(
                        note,
                        color = col.onSurfaceVariant.copy(alpha = 0.6f),
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth().padding(bottom = 4.dp),
                    )
                }
            }
        }
    }
}
