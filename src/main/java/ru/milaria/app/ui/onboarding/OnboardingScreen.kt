/*
 * Runs the first-launch onboarding as a Voyager screen: a horizontal pager of slides with progress
 * dots, a skip link, back and next buttons, and a footer note on the last page. Slides are
 * OnboardingSlideDto values. They come from defaultSlides, built out of localized Strings, until a
 * backend request in the current language returns usable data. SlideContent picks one of four
 * renderers by each slide's type string. The renderers share helpers that map icon keys and res:
 * image names to bundled assets and parse hex colour strings, falling back to theme colours.
 * Skipping or pressing the last button stores onboardingSeen in AppSettings and replaces the whole
 * navigation stack with the login screen.
 */
package ru.milaria.app.ui.onboarding

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.AutoFixHigh
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.Brush
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.Crop
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Tune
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
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject
import ru.milaria.app.core.i18n.LanguageController
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.core.i18n.Strings
import ru.milaria.app.data.generation.GenerationRepository
import ru.milaria.app.data.generation.OnboardingItemDto
import ru.milaria.app.data.generation.OnboardingSlideDto
import ru.milaria.app.data.local.AppSettings
import ru.milaria.app.resources.Res
import ru.milaria.app.resources.onb_hero
import ru.milaria.app.resources.onb_portrait_0
import ru.milaria.app.resources.onb_portrait_1
import ru.milaria.app.resources.onb_portrait_2
import ru.milaria.app.resources.onb_portrait_3
import ru.milaria.app.resources.onb_portrait_4
import ru.milaria.app.resources.onb_portrait_5
import ru.milaria.app.resources.onb_style_0
import ru.milaria.app.resources.onb_style_1
import ru.milaria.app.resources.onb_style_2
import ru.milaria.app.resources.onb_style_3
import ru.milaria.app.resources.onb_style_4
import ru.milaria.app.resources.onb_style_5
import ru.milaria.app.ui.auth.LoginScreen
import ru.milaria.app.ui.components.MediaImage
import ru.milaria.app.ui.theme.AppTheme
import ru.milaria.app.ui.theme.DarkSurface

/**
 * Onboarding pager. Slide copy is fetched once from the backend in the
 * current UI language; bundled defaults are the fallback.
 */
object OnboardingScreen : Screen {

    /**
     * Builds the whole screen from pagerState.currentPage and the current slide list. Everything
     * that depends on the page (dots, skip visibility, back button, button label and colours,
     * footer note) is recomputed on each recomposition, so these parts never keep their own page
     * state.
     */
    @Composable
    override fun Content() {
        // currentOrThrow fails if this screen is shown outside a Voyager Navigator.
        val navigator = LocalNavigator.currentOrThrow
        val settings: AppSettings = koinInject()
        val repository: GenerationRepository = koinInject()
        // Strings for the current UI language. They feed defaultSlides and every fixed label on
        // the screen.
        val s = LocalStrings.current
        val col = MaterialTheme.colorScheme
        // Click handlers are not suspend functions, so this scope is needed to launch
        // animateScrollToPage from them.
        val scope = rememberCoroutineScope()

        // Backend copy per slide (null ⇒ bundled defaults).
        var remote by remember { mutableStateOf<List<OnboardingSlideDto>?>(null) }
        // Keyed on Unit, so the request runs once while this screen stays composed. The language
        // code is read at launch time. Any exception from the call becomes null through getOrNull,
        // and a null list fails the takeIf check, so a failed request also ends on the defaults.
        LaunchedEffect(Unit) {
            // Example: a reply of one "showcase" slide with empty items, tags, bullets and chips
            // gives any == false, so defaultSlides(s) is stored instead.
            remote = runCatching { repository.onboarding(LanguageController.current().code).slides }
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
        // Until the request finishes, remote is null and the defaults render at once. When remote
        // is set, this value changes and the pager sees the new size through the pageCount lambda.
        val slides: List<OnboardingSlideDto> = remote ?: defaultSlides(s)
        val pagerState = rememberPagerState(pageCount = { slides.size })
        // The skip link is shown on every page except the last. With four slides it is visible on
        // pages 0 to 2.
        val canSkip = pagerState.currentPage < slides.lastIndex
        // Always the opposite of canSkip. It switches the button to "start", the accent gradient
        // and the footer note.
        val isLast = pagerState.currentPage == slides.lastIndex
        // This assumes slides is never empty. If the backend returned an empty list, the takeIf
        // check (any on an empty list is false) would swap in the defaults, so index 0 stays
        // valid. The page is capped at the last index: a shorter backend list can arrive while the
        // pager still stands on a later default page.
        val current = slides[pagerState.currentPage.coerceAtMost(slides.lastIndex)]
        // A slide's own buttonLabel wins on any page. Otherwise the last page reads onboardStart
        // and the others read onboardNext.
        val cta = current.buttonLabel ?: if (isLast) s.onboardStart else s.onboardNext

        // Used by both skip and the final button. The flag is written before navigation, and
        // replaceAll leaves no onboarding entry on the stack to return to.
        fun finish() {
            settings.onboardingSeen = true
            navigator.replaceAll(LoginScreen)
        }

        // Label and arrow colour on the final page's gradient button.
        val finalLabel = Color.White
        // Dark label and arrow colour used on the white button of the earlier pages.
        val inactiveLabel = Color(0xFF0A0C10)

        // Only the top inset is applied. The bottom spacing comes from the controls row's own
        // padding.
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
                // One dot per slide, so the row grows or shrinks when the backend list replaces
                // the defaults.
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    for (i in slides.indices) {
                        // Exactly one dot is active. Earlier dots count as done and later ones as
                        // pending.
                        val active = i == pagerState.currentPage
                        val done = i < pagerState.currentPage
                        // The width animates between 8 dp and 26 dp, so the active dot stretches
                        // into a pill as pages change.
                        val dotWidth by animateDpAsState(
                            targetValue = if (active) 26.dp else 8.dp,
                            label = "d",
                        )
                        // Height is fixed at 8 dp. Clipping to CircleShape rounds the ends at any
                        // animated width.
                        Box(
                            modifier = Modifier
                                .size(width = dotWidth, height = 8.dp)
                                .clip(CircleShape)
                                .background(
                                    when {
                                        // The current page uses the full primary colour.
                                        active -> col.primary
                                        // Visited pages use primary at 40% alpha. Pages not yet
                                        // reached use faint white.
                                        done -> col.primary.copy(alpha = 0.4f)
                                        else -> Color.White.copy(alpha = 0.18f)
                                    }
                                ),
                        )
                    }
                }
                // Pushes the skip link to the right edge, whatever the dot row's width.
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

            // Gap between the header row and the wordmark.
            Spacer(Modifier.height(8.dp))

            // Wordmark
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Square 28 dp primary badge holding the sparkle icon, shown to the left of the
                // name.
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(col.primary),
                    contentAlignment = Alignment.Center,
                ) {
                    // Decorative icon, so it has no content description.
                    Icon(
                        Icons.Filled.AutoAwesome, contentDescription = null,
                        modifier = Modifier.size(14.dp), tint = Color.White,
                    )
                }
                // Spacing between the badge and the wordmark text.
                Spacer(Modifier.width(8.dp))
                // Fixed brand text, not taken from Strings.
                Text(
                    "MilaRia AI",
                    color = col.onSurface,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Black,
                )
            }

            // The weight makes the pager fill all height between the header and the controls. Each
            // page is rendered from slides[page], so swiping and button scrolls use the same
            // state.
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
                // The back button exists only past the first page. On page 0 the main button takes
                // the full row width through its weight.
                if (pagerState.currentPage > 0) {
                    // 48 dp square back button with a faint white fill and border.
                    Box(
                        modifier = Modifier
                            .size(48.dp)
                            .clip(RoundedCornerShape(16.dp))
                            .background(Color.White.copy(alpha = 0.05f))
                            .border(1.dp, Color.White.copy(alpha = 0.08f), RoundedCornerShape(16.dp))
                            .clickable {
                                // Launched in the remembered scope. Because currentPage > 0 here,
                                // currentPage - 1 is never negative.
                                scope.launch {
                                    // Page is read at click time, so a tap during an ongoing
                                    // scroll steps from whichever page is current then.
                                    pagerState.animateScrollToPage(pagerState.currentPage - 1)
                                }
                            },
                        contentAlignment = Alignment.Center,
                    ) {
                        // The only control in the bar with a content description (s.back).
                        Icon(
                            Icons.Filled.ChevronLeft, contentDescription = s.back,
                            modifier = Modifier.size(20.dp), tint = col.onSurface,
                        )
                    }
                }

                // One shape shared by the clip of the main button.
                val btnShape = RoundedCornerShape(16.dp)
                // Both branches yield a Brush so one background(brush) call covers them. The
                // non-final branch is a two-stop white gradient, which paints solid white.
                val btnBg = if (isLast) {
                    Brush.linearGradient(listOf(col.primary, AppTheme.colors.primaryBright))
                } else {
                    // Same colour at both stops gives a flat white fill while keeping the Brush
                    // type.
                    Brush.linearGradient(listOf(Color.White, Color.White))
                }
                // White text on the final gradient, dark text on the white button.
                val btnFg = if (isLast) finalLabel else inactiveLabel
                // The weight takes the remaining row width, minus the back button when it is
                // shown.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clip(btnShape)
                        .background(btnBg)
                        .clickable {
                            // On the last page the button ends onboarding. On any other page
                            // currentPage + 1 is at most lastIndex, so the forward scroll stays in
                            // range.
                            if (isLast) finish()
                            else scope.launch {
                                // Animated scroll to the next page, launched in the remembered
                                // scope.
                                pagerState.animateScrollToPage(pagerState.currentPage + 1)
                            }
                        }
                        .padding(vertical = 14.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // The label and forward arrow share btnFg, so both switch colour with isLast.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // cta comes from the current slide's buttonLabel or the start/next
                        // strings.
                        Text(cta, color = btnFg, fontSize = 15.sp, fontWeight = FontWeight.Black)
                        // AutoMirrored arrow, so it flips to point left in right-to-left layouts.
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowForward, contentDescription = null,
                            modifier = Modifier.size(18.dp), tint = btnFg,
                        )
                    }
                }
            }

            // The footer note comes from the slide on the last page. With the defaults that is
            // onboardFooter, while the styles slide shows its own note inside the page.
            if (isLast) {
                // A null or blank note adds nothing, so no empty line is reserved.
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

/** Рендер одного онбординг-слайда по его описанию. */
@Composable
fun SlideContent(dto: OnboardingSlideDto, modifier: Modifier) {
    // Only "features", "styles" and "final" have their own renderers. "showcase" and any unknown
    // or misspelled type fall to SlideShowcase.
    when (dto.type) {
        "features" -> SlideFeatures(dto, modifier)
        "styles" -> SlideStyles(dto, modifier)
        "final" -> SlideFinal(dto, modifier)
        else -> SlideShowcase(dto, modifier)
    }
}

// ---------------------------------------------------------------------------
// Сцена 1 — фото-«карусель» стилей + заголовок + теги моделей.
// ---------------------------------------------------------------------------
@Composable
private fun SlideShowcase(dto: OnboardingSlideDto, modifier: Modifier) {
    // Colour scheme read once for this composable's texts and overlays.
    val cs = MaterialTheme.colorScheme
    // Title, subtitle, a weighted image box and optional tags, in that order. The image box takes
    // whatever height the text leaves.
    Column(modifier = modifier) {
        // Large title: 32 sp, black weight, 37 sp line height.
        Text(
            dto.title,
            color = cs.onSurface,
            fontSize = 32.sp,
            fontWeight = FontWeight.Black,
            lineHeight = 37.sp,
        )
        // Gap between title and subtitle.
        Spacer(Modifier.height(6.dp))
        // Subtitle in the muted onSurfaceVariant colour.
        Text(
            dto.subtitle,
            color = cs.onSurfaceVariant,
            fontSize = 14.sp,
            lineHeight = 22.sp,
        )
        // Gap between the texts and the image box.
        Spacer(Modifier.height(16.dp))

        // The carousel always uses these six bundled portraits, whatever the slide's imageUrl or
        // items hold. remember keeps the same list across recompositions.
        val imgs = remember {
            listOf(
                Res.drawable.onb_portrait_0, Res.drawable.onb_portrait_1, Res.drawable.onb_portrait_2,
                Res.drawable.onb_portrait_3, Res.drawable.onb_portrait_4, Res.drawable.onb_portrait_5,
            )
        }
        // Index into imgs. It is remembered per slide composition, so it starts at 0 each time the
        // slide is composed anew.
        var imgIdx by remember { mutableStateOf(0) }
        // Advances every 3000 ms and wraps with modulo. With six images the order is 0→1→…→5→0.
        // The loop stops when the effect leaves composition.
        LaunchedEffect(Unit) { while (true) { delay(3000); imgIdx = (imgIdx + 1) % imgs.size } }
        // Без aspectRatio — тянется по оставшейся высоте страницы.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .clip(RoundedCornerShape(24.dp))
                .background(cs.surfaceVariant),
        ) {
            // Fades over 550 ms from the old index's image to the new one. Crop fills the box
            // without distortion.
            Crossfade(targetState = imgIdx, animationSpec = tween(550), label = "onbImg") { idx ->
                Image(
                    painter = painterResource(imgs[idx]), contentDescription = null,
                    modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop,
                )
            }
            // затемнение снизу для пилюль
            Box(
                Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(24.dp))
                    .background(
                        Brush.verticalGradient(
                            0f to Color.Transparent,
                            .65f to Color.Transparent,
                            1f to Color.Black.copy(alpha = .6f),
                        ),
                    ),
            )
            // индикатор-точки
            Row(
                Modifier.align(Alignment.BottomStart).padding(12.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // One indicator per portrait, mirroring imgIdx. It is separate from the page dots
                // at the top of the screen.
                imgs.indices.forEach { i ->
                    val sel = i == imgIdx
                    // The selected indicator stretches from 5 dp to 16 dp.
                    val dotWidth by animateDpAsState(if (sel) 16.dp else 5.dp, label = "imgdot")
                    // 5 dp high indicator, clipped round, primary when selected and faint white
                    // otherwise.
                    Box(
                        Modifier
                            .size(width = dotWidth, height = 5.dp)
                            .clip(CircleShape)
                            .background(if (sel) cs.primary else Color.White.copy(alpha = .35f)),
                    )
                }
            }
            // пилюля модели
            dto.modelLabel?.takeIf { it.isNotBlank() }?.let { label ->
                Row(
                    Modifier
                        .align(Alignment.BottomEnd)
                        .padding(12.dp)
                        .clip(CircleShape)
                        .background(Color(0xB30A0C10))
                        .padding(horizontal = 10.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Small primary sparkle before the model label.
                    Icon(Icons.Filled.AutoAwesome, null, Modifier.size(10.dp), cs.primary)
                    // Gap between the sparkle and the label.
                    Spacer(Modifier.width(6.dp))
                    // Label text at 10 sp with a tight 11 sp line height to keep the pill short.
                    Text(label, color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold, lineHeight = 11.sp)
                }
            }
        }
        // With no tags, no spacer is added either, so the image box reaches the bottom padding.
        if (dto.tags.isNotEmpty()) {
            // Gap between the image box and the tag flow.
            Spacer(Modifier.height(12.dp))
            // Tags are laid out by width in TagFlow, not in a fixed number per row.
            TagFlow(dto.tags)
        }
    }
}

/**
 * Outlined pill tags, one per string. Duplicates are drawn as many times as they occur.
 */
@Composable
private fun TagFlow(items: List<String>) {
    // Colour scheme for the pills' border, fill and text.
    val cs = MaterialTheme.colorScheme
    // Wraps to a new line when a pill no longer fits. The count per line depends on text length
    // and screen width.
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // One bordered pill per tag, in list order.
        items.forEach { title ->
            Box(
                Modifier
                    .clip(CircleShape)
                    .border(1.dp, cs.onSurface.copy(alpha = .18f), CircleShape)
                    .background(cs.onSurface.copy(alpha = .05f))
                    .padding(horizontal = 14.dp, vertical = 4.dp),
            ) {
                // Pill text: 12 sp bold with a tight 13 sp line height.
                Text(title, color = cs.onSurface, fontSize = 12.sp, fontWeight = FontWeight.Bold, lineHeight = 13.sp)
            }
        }
    }
}

// ---------------------------------------------------------------------------
// Сцена 2 — сетка возможностей в 2 колонки, иконки по key.
// ---------------------------------------------------------------------------
@Composable
private fun SlideFeatures(dto: OnboardingSlideDto, modifier: Modifier) {
    // Colour scheme for texts, cards and the default item tint.
    val cs = MaterialTheme.colorScheme
    // Scrolls vertically, because the grid has no upper bound on item count.
    Column(modifier = modifier.verticalScroll(rememberScrollState())) {
        // A null slide icon means "brush". Any other key not known to headerIcon shows the
        // sparkle.
        val hdrIcon = headerIcon(dto.icon, default = "brush")
        // The slide's accentColor tints the header. If it is missing or does not parse, the
        // theme's info colour is used.
        val hdrColor = parseHexColor(dto.accentColor) ?: AppTheme.colors.info
        // IconHeader also emits its own 12 dp spacer into this Column.
        IconHeader(hdrIcon, hdrColor)
        // Title: 32 sp, black weight, 38 sp line height.
        Text(
            dto.title, color = cs.onSurface, fontSize = 32.sp, fontWeight = FontWeight.Black, lineHeight = 38.sp,
        )
        // Gap between title and subtitle.
        Spacer(Modifier.height(6.dp))
        // Subtitle in the muted onSurfaceVariant colour.
        Text(
            dto.subtitle, color = cs.onSurfaceVariant, fontSize = 14.sp, lineHeight = 20.sp,
        )
        // Gap before the feature grid.
        Spacer(Modifier.height(16.dp))

        // Pairs of indices, not items, so featureIcon can fall back by position. Example: five
        // items give [[0,1],[2,3],[4]].
        val rows = dto.items.indices.toList().chunked(2)
        // One Row per pair of item indices.
        rows.forEach { rowIds ->
            Row(
                Modifier.fillMaxWidth().height(IntrinsicSize.Max).padding(bottom = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Each index selects its item and also serves as the icon fallback position.
                rowIds.forEach { itemIndex ->
                    val item = dto.items[itemIndex]
                    // Per-item colour for the icon and its backing. A missing or malformed value
                    // uses primary.
                    val tint = parseHexColor(item.color) ?: cs.primary
                    // fillMaxHeight together with the row's IntrinsicSize.Max gives both cards of
                    // a pair the height of the taller one.
                    Column(
                        Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .clip(RoundedCornerShape(16.dp))
                            .background(cs.onSurface.copy(alpha = .03f))
                            .border(1.dp, cs.onSurface.copy(alpha = .06f), RoundedCornerShape(16.dp))
                            .padding(14.dp),
                    ) {
                        // 32 dp icon backing filled with the tint at 12% alpha.
                        Box(
                            Modifier
                                .size(32.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .background(tint.copy(alpha = .12f)),
                            contentAlignment = Alignment.Center,
                        ) {
                            // A known icon key picks a fixed icon. Otherwise the item's position
                            // picks one.
                            Icon(featureIcon(item.icon, itemIndex), null, Modifier.size(16.dp), tint)
                        }
                        // Gap between the icon and the card title.
                        Spacer(Modifier.height(8.dp))
                        // Card title: 13 sp bold.
                        Text(
                            item.title, color = cs.onSurface, fontSize = 13.sp, fontWeight = FontWeight.Bold, lineHeight = 16.sp,
                        )
                        // Items without a subtitle get neither the spacer nor the text.
                        item.subtitle?.let {
                            // Small gap between the card title and its subtitle.
                            Spacer(Modifier.height(2.dp))
                            // Subtitle in the muted colour at 11 sp.
                            Text(
                                it, color = cs.onSurfaceVariant, fontSize = 11.sp, lineHeight = 14.sp,
                            )
                        }
                    }
                }
                // A lone last item still takes half the width, because the spacer claims the other
                // weighted half.
                if (rowIds.size == 1) Spacer(Modifier.weight(1f))
            }
        }
    }
}

// ---------------------------------------------------------------------------
// Сцена 3 — карточки стилей по 3 в ряд + note.
// ---------------------------------------------------------------------------
@Composable
private fun SlideStyles(dto: OnboardingSlideDto, modifier: Modifier) {
    // Colour scheme for texts, the header, the note box and default tints.
    val cs = MaterialTheme.colorScheme
    // Scrolls vertically, so long item lists and the note stay reachable.
    Column(modifier = modifier.verticalScroll(rememberScrollState())) {
        // Unlike the features slide, the header is always primary and accentColor is not read. A
        // null icon key means "palette".
        IconHeader(headerIcon(dto.icon, default = "palette"), cs.primary)
        // Title: 32 sp, black weight, 38 sp line height.
        Text(
            dto.title, color = cs.onSurface, fontSize = 32.sp, fontWeight = FontWeight.Black, lineHeight = 38.sp,
        )
        // Gap between title and subtitle.
        Spacer(Modifier.height(6.dp))
        // Subtitle in the muted onSurfaceVariant colour.
        Text(
            dto.subtitle, color = cs.onSurfaceVariant, fontSize = 14.sp, lineHeight = 20.sp,
        )
        // Gap before the style cards.
        Spacer(Modifier.height(16.dp))

        // Rows of three indices. Example: five items give [[0,1,2],[3,4]].
        val rows = dto.items.indices.toList().chunked(3)
        // One Row per group of up to three indices.
        rows.forEach { rowIds ->
            Row(
                Modifier.fillMaxWidth().padding(bottom = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Each index selects the item shown in one card.
                rowIds.forEach { itemIndex ->
                    val item = dto.items[itemIndex]
                    // Tint for the card's bottom stripe. It falls back to primary when the colour
                    // is missing or malformed.
                    val tint = parseHexColor(item.color) ?: cs.primary
                    // aspectRatio 0.75 makes each card's height width / 0.75, so cards are taller
                    // than wide. The DarkSurface backing shows when no image is drawn.
                    Box(
                        Modifier
                            .weight(1f)
                            .aspectRatio(0.75f)
                            .clip(RoundedCornerShape(16.dp))
                            .background(DarkSurface),
                    ) {
                        // Фото карточки: ресурс или URL.
                        OnbImage(item.imageUrl, Modifier.fillMaxSize())
                        // Тёмный градиент снизу — читаемость заголовка.
                        Box(
                            Modifier
                                .fillMaxSize()
                                .background(
                                    Brush.verticalGradient(
                                        0f to Color.Transparent,
                                        .5f to Color.Transparent,
                                        1f to Color(0xD90A0C10),
                                    ),
                                ),
                        )
                        // Цветная полоса снизу (акцент карточки).
                        Box(
                            Modifier
                                .align(Alignment.BottomCenter)
                                .fillMaxWidth()
                                .height(3.dp)
                                .background(tint),
                        )
                        // The title is drawn last, so it sits above the photo, the gradient and
                        // the stripe.
                        Text(
                            item.title,
                            color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Black,
                            modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(bottom = 8.dp),
                            textAlign = TextAlign.Center,
                        )
                    }
                }
                // Pads short rows with weighted spacers so cards keep a third of the width. The
                // row [3,4] above gets 3 - 2 = 1 spacer.
                repeat(3 - rowIds.size) { Spacer(Modifier.weight(1f)) }
            }
        }
        // The note box appears only for a non-blank note. On the default slide it holds
        // onboardTrainCta.
        dto.note?.takeIf { it.isNotBlank() }?.let { note ->
            Spacer(Modifier.height(12.dp))
            // Tinted box with a sparkle and the note text in primary.
            Row(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .background(cs.primary.copy(alpha = .08f))
                    .border(1.dp, cs.primary.copy(alpha = .22f), RoundedCornerShape(16.dp))
                    .padding(horizontal = 14.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Sparkle marking the note.
                Icon(Icons.Filled.AutoAwesome, null, Modifier.size(16.dp), cs.primary)
                // Gap between the sparkle and the note text.
                Spacer(Modifier.width(10.dp))
                // Note text in primary at 12 sp, semi-bold.
                Text(
                    note, color = cs.primary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, lineHeight = 16.sp,
                )
            }
        }
    }
}

// ---------------------------------------------------------------------------
// Сцена 4 — финал: bullets + chips.
// ---------------------------------------------------------------------------
@Composable
private fun SlideFinal(dto: OnboardingSlideDto, modifier: Modifier) {
    // Colour scheme for texts, the bullet marks and the chips.
    val cs = MaterialTheme.colorScheme
    // Content is centred horizontally, but the bullet column below aligns its rows to the start.
    Column(
        modifier = modifier.verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Small top gap above the logo badge.
        Spacer(Modifier.height(8.dp))
        // Gradient logo badge, using the same two colours as the final-page button.
        Box(
            Modifier
                .size(88.dp)
                .clip(RoundedCornerShape(26.dp))
                .background(Brush.linearGradient(listOf(cs.primary, AppTheme.colors.primaryBright))),
            contentAlignment = Alignment.Center,
        ) {
            // White sparkle centred in the badge.
            Icon(Icons.Filled.AutoAwesome, null, Modifier.size(44.dp), Color.White)
        }
        // Gap between the badge and the title.
        Spacer(Modifier.height(16.dp))
        // Title: 28 sp, black weight. The default final slide uses the fixed brand name here.
        Text(
            dto.title, color = cs.onSurface, fontSize = 28.sp, fontWeight = FontWeight.Black,
        )
        // Gap between title and subtitle.
        Spacer(Modifier.height(6.dp))
        // Centred subtitle, matching the column's centred layout.
        Text(
            dto.subtitle, color = cs.onSurfaceVariant, fontSize = 14.sp, textAlign = TextAlign.Center,
        )

        // An empty bullet list adds neither the spacer nor the column.
        if (dto.bullets.isNotEmpty()) {
            // Gap before the bullet list.
            Spacer(Modifier.height(22.dp))
            // fillMaxWidth with start alignment keeps the bullets left-aligned inside the centred
            // column.
            Column(
                Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // One row per bullet: a check mark in a circle, then the text.
                dto.bullets.forEach { b ->
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        // 22 dp circle with primary at 18% alpha behind the check.
                        Box(
                            Modifier.size(22.dp).clip(CircleShape).background(cs.primary.copy(alpha = .18f)),
                            contentAlignment = Alignment.Center,
                        ) {
                            // Primary check mark inside the circle.
                            Icon(Icons.Filled.Check, null, Modifier.size(14.dp), cs.primary)
                        }
                        // Gap between the check and the bullet text.
                        Spacer(Modifier.width(12.dp))
                        // Bullet text at 14 sp.
                        Text(b, color = cs.onSurface, fontSize = 14.sp)
                    }
                }
            }
        }

        // Empty chips add nothing.
        if (dto.chips.isNotEmpty()) {
            // Gap before the chips.
            Spacer(Modifier.height(18.dp))
            // ChipFlow places three chips per row.
            ChipFlow(dto.chips)
        }
    }
}

// ---------------------------------------------------------------------------
// Хелперы
// ---------------------------------------------------------------------------

private fun headerIcon(key: String?, default: String): ImageVector = when (key ?: default) {
    "brush" -> Icons.Filled.Brush
    "palette" -> Icons.Filled.Palette
    else -> Icons.Filled.AutoAwesome
}

/**
 * Known keys map to fixed icons. Any other or null key picks by position in the same order, so a
 * missing key at index 2 gives Tune. Positions 6 and above, or negative ones, fall back to the
 * sparkle.
 */
private fun featureIcon(key: String?, fallbackIndex: Int): ImageVector = when (key) {
    "removeBg" -> Icons.Filled.AutoFixHigh
    "upscale" -> Icons.Filled.Bolt
    "filters" -> Icons.Filled.Tune
    "crop" -> Icons.Filled.Crop
    "retouch" -> Icons.Filled.Face
    "inpaint" -> Icons.Filled.AutoAwesome
    else -> listOf(
        Icons.Filled.AutoFixHigh, Icons.Filled.Bolt, Icons.Filled.Tune,
        Icons.Filled.Crop, Icons.Filled.Face, Icons.Filled.AutoAwesome,
    ).getOrElse(fallbackIndex) { Icons.Filled.AutoAwesome }
}

/** Изображение онбординга: `res:имя` → бандловый ресурс (берём проектные картинки приложения),
 *  иначе → загрузка по URL (MediaImage). Пустой url → ничего (видна подложка). */
@Composable
private fun OnbImage(url: String?, modifier: Modifier) {
    // Only urls with the res: prefix are looked up. Of those, only onb_hero and onb_style_0 to
    // onb_style_5 map to bundled images. Any other name falls through to the URL branch with the
    // full string.
    val res = when {
        // null or a value without the prefix skips the lookup entirely.
        url == null || !url.startsWith("res:") -> null
        else -> when (url.removePrefix("res:")) {
            "onb_hero" -> Res.drawable.onb_hero
            "onb_style_0" -> Res.drawable.onb_style_0
            "onb_style_1" -> Res.drawable.onb_style_1
            "onb_style_2" -> Res.drawable.onb_style_2
            "onb_style_3" -> Res.drawable.onb_style_3
            "onb_style_4" -> Res.drawable.onb_style_4
            "onb_style_5" -> Res.drawable.onb_style_5
            else -> null
        }
    }
    // A bundled image wins over the URL branch.
    if (res != null) {
        // Crop fills the given modifier's area, cutting off the overflow.
        Image(painter = painterResource(res), contentDescription = null, modifier = modifier, contentScale = ContentScale.Crop)
    } else if (!url.isNullOrBlank()) {
        // For any other non-blank value, MediaImage gets the string unchanged. null or blank draws
        // nothing.
        MediaImage(path = url, modifier = modifier, contentScale = ContentScale.Crop)
    }
}

/** "#A855F7" / "A855F7" → Color. Поддерживает RGB и AARRGGBB. */
private fun parseHexColor(hex: String?): Color? {
    // null means "no colour". Callers then use their theme fallback.
    if (hex == null) return null
    // Surrounding spaces and one leading # are removed. Example: " #1A2B3C " becomes "1A2B3C".
    val clean = hex.trim().removePrefix("#")
    // Six digits get an opaque alpha prefix: "1A2B3C" becomes "FF1A2B3C". Strings of any other
    // length are parsed as they are.
    val argb = if (clean.length == 6) "FF$clean" else clean
    // Parsed base 16 into a Long for Color. Non-hex text makes toLong throw, and runCatching turns
    // that into null.
    return runCatching { Color(argb.toLong(16)) }.getOrNull()
}

/**
 * Emits two siblings into the caller's layout: the coloured 40 dp badge and a 12 dp spacer below
 * it. The caller's Column stacks both.
 */
@Composable
private fun IconHeader(icon: ImageVector, color: Color) {
    // 40 dp rounded badge filled with the given colour.
    Box(
        Modifier
            .size(40.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(color),
        contentAlignment = Alignment.Center,
    ) {
        // White 20 dp icon centred in the badge.
        Icon(icon, null, Modifier.size(20.dp), Color.White)
    }
    // Spacing below the badge, emitted by the helper so callers need not add it.
    Spacer(Modifier.height(12.dp))
}

/**
 * Unlike TagFlow, rows hold a fixed three chips each, whatever their width. Seven chips give rows
 * of 3, 3 and 1.
 */
@Composable
private fun ChipFlow(chips: List<String>) {
    // Colour scheme for the chip fill and text.
    val cs = MaterialTheme.colorScheme
    // Stacks the rows with 8 dp between them.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Rows of up to three chips, in list order.
        chips.chunked(3).forEach { rowChips ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                // One filled pill per chip string.
                rowChips.forEach { chip: String ->
                    Box(
                        Modifier
                            .clip(CircleShape)
                            .background(cs.surface)
                            .padding(horizontal = 14.dp, vertical = 8.dp),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // Chip text: 13 sp bold.
                        Text(chip, color = cs.onSurface, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}

/** Дефолтный набор слайдов, строится из локализованных строк. */
fun defaultSlides(s: Strings): List<OnboardingSlideDto> {
    // Icon keys by feature position. They match the keys featureIcon knows, in the order of its
    // fallback list.
    val featureKeys = listOf("removeBg", "upscale", "filters", "crop", "retouch", "inpaint")
    // Feature tints by position. Titles beyond this list get a null colour and then primary.
    val featureColors = listOf("#3B82F6", "#7C3AED", "#F59E0B", "#10B981", "#3B82F6", "#9061F9")
    // Four slides in fixed order: showcase, features, styles, final. The item lists follow the
    // lengths of the localized string lists. getOrNull gives null icon, subtitle or colour for
    // positions past the parallel lists, and the renderers fall back for each null.
    return listOf(
        OnboardingSlideDto(
            type = "showcase", title = s.onboard1Title, subtitle = s.onboard1Sub, accentColor = "#7C3AED",
            imageUrl = "res:onb_hero",
            modelLabel = s.onboardModelLabel, tags = s.onboardTags,
        ),
        OnboardingSlideDto(
            type = "features", title = s.onboard2Title, subtitle = s.onboard2Sub, accentColor = "#3B82F6",
            icon = "brush",
            items = s.onboardFeatureTitles.indices.map { i ->
                OnboardingItemDto(
                    icon = featureKeys.getOrNull(i),
                    title = s.onboardFeatureTitles[i],
                    subtitle = s.onboardFeatureDescs.getOrNull(i),
                    color = featureColors.getOrNull(i),
                )
            },
        ),
        OnboardingSlideDto(
            type = "styles", title = s.onboard3Title, subtitle = s.onboard3Sub, accentColor = "#7C3AED",
            icon = "palette",
            items = s.onboardStyles.indices.map { i ->
                OnboardingItemDto(
                    title = s.onboardStyles[i],
                    color = listOf("#3B82F6", "#7C3AED", "#F59E0B", "#10B981", "#9061F9", "#EC4899")
                        .getOrNull(i),
                    imageUrl = "res:onb_style_$i", // портрет стиля
                )
            },
            note = s.onboardTrainCta,
        ),
        OnboardingSlideDto(
            type = "final", title = "MilaRia AI", subtitle = s.onboardTagline, accentColor = "#7C3AED",
            bullets = s.onboardPerks, chips = listOf("FLUX", "DALL·E 3", "Midjourney", "SD"),
            note = s.onboardFooter,
        ),
    )
}
