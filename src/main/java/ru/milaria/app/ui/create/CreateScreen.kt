/*
 * Renders the create screen as one composable. It collects state flows from a Koin-provided screen
 * model, from AppStatus and from the expert-mode and style controllers. Prompt text, model choice,
 * parameters and reference images are kept in remembered Compose state. The layout is a column
 * holding a banner carousel, a snapping post feed and a prompt bar. Feed cards can copy a post's
 * prompt and model into that local state, and the prompt bar edits it. On submit, the prompt bar
 * packs the state into a JSON object and hands it to the screen model, whose callback pushes a
 * detail screen for the id it receives.
 */
package ru.milaria.app.ui.create

import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

import org.koin.compose.koinInject

import ru.milaria.app.core.AppStatus
import ru.milaria.app.core.SelectedStyleController
import ru.milaria.app.core.UrlOpener
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.core.koinScreenModel
import ru.milaria.app.core.rememberImagePicker
import ru.milaria.app.ui.billing.SubscriptionScreen
import ru.milaria.app.ui.generate.ExpertModeController
import ru.milaria.app.ui.generate.GenerationDetailScreen
import ru.milaria.app.ui.generate.defaultJson
import ru.milaria.app.ui.main.LocalRootNavigator

/** Экран «Создать»: баннеры, лента постов и промпт-бар снизу. */
object CreateScreen : Screen {

    @Composable
    override fun Content() {
        val m = koinScreenModel<CreateScreenModel>()
        val ui by m.ui.collectAsState()
        val submitting by m.submitting.collectAsState()
        val submitError by m.submitError.collectAsState()
        val needTopUp by m.needTopUp.collectAsState()
        val appStatus = koinInject<AppStatus>()
        val features by appStatus.features.collectAsState()
        val strings = LocalStrings.current
        val colors = MaterialTheme.colorScheme
        // The navigator from LocalRootNavigator is used when one is provided; otherwise the
        // nearest LocalNavigator is used, and currentOrThrow throws if there is none either.
        val navigator = LocalRootNavigator.current ?: LocalNavigator.currentOrThrow

        var prompt by remember { mutableStateOf("") }
        // Null means no model chosen yet; it stays null while the model list is empty.
        var selectedModelId by remember { mutableStateOf<Int?>(null) }
        // The effect reruns each time ui.models changes but only fills in the first model while
        // nothing is chosen, so a refreshed list keeps the user's pick.
        LaunchedEffect(ui.models) {
            if (selectedModelId == null) selectedModelId = ui.models.firstOrNull()?.id
        }
        // Null when the chosen id is missing from the current list; then params stay empty, refMax
        // is 0 and submit returns without sending.
        val selectedModel = ui.models.find { it.id == selectedModelId }

        // Typewriter-плейсхолдер для поля промпта.
        val promptHint = rememberTypewriter(strings.promptHints, strings.whatToGenerate)

        // Параметры выбранной модели как state-map с дефолтами; пересоздаются при смене модели.
        val params = remember(selectedModelId) {
            // Each schema field starts at defaultJson(f). A model without a schema yields an empty
            // map, and the submitted params object is then empty.
            mutableStateMapOf<String, JsonElement>().apply {
                selectedModel?.paramsSchema?.fields?.forEach { f -> this[f.name] = defaultJson(f) }
            }
        }
        val expertOn by ExpertModeController.enabled.collectAsState()
        val selectedStyle by SelectedStyleController.selected.collectAsState()
        // Keyed on the model id like params, so switching models drops any picked reference
        // images.
        val refImages = remember(selectedModelId) { mutableStateListOf<ByteArray>() }
        // With no model the limit is 0, which makes the picker callback ignore every image.
        val refMax = selectedModel?.referenceImagesMax ?: 0

        // Выбранное фото добавляется в референсы, пока не достигнут лимит модели.
        val pickImage = rememberImagePicker { bytes ->
            if (bytes != null && refImages.size < refMax) refImages += bytes
        }

        // Дефолтные баннеры — только если сервер не прислал ни одного. Баннеры с
        // deep-link=train скрываются, когда обучение LoRA выключено.
        val opener = koinInject<UrlOpener>()
        // The train filter runs after the fallback, so it also removes such banners from the
        // default set.
        val banners = ui.banners.ifEmpty { defaultBanners(strings) }
            .filterNot { it.deepLink == "train" && !features.loraTraining }

        Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Banner taps go to handleBannerLink with the same navigator used for the rest of the
            // screen.
            BannerCarousel(banners) { link -> handleBannerLink(link, navigator) }

            // Лента постов: карточка на весь размер ленты, со снэппингом при прокрутке.
            Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                // The spinner shows only on the first load. During a refresh that already has
                // posts, the existing feed stays on screen.
                if (ui.loading && ui.feed.isEmpty()) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = colors.primary)
                    }
                } else {
                    val feedState = rememberLazyListState()
                    // Combined with fillParentMaxSize on each card, snapping makes a fling settle
                    // on exactly one post.
                    val flingBehavior = rememberSnapFlingBehavior(feedState)
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = feedState,
                        flingBehavior = flingBehavior,
                    ) {
                        // Posts are keyed by id, so card state follows a post when the feed
                        // reorders; LazyColumn requires these ids to be unique.
                        items(ui.feed, key = { it.id }) { post ->
                            FeedCard(
                                item = post,
                                onUsePrompt = {
                                    post.prompt?.let { prompt = it }
                                    val mid = post.modelId
                                    if (mid != null && ui.models.any { x -> x.id == mid }) selectedModelId = mid
                                },
                                onLike = { m.toggleLike(post.id) },
                                onShare = { (post.shareText ?: post.shareUrl)?.let { opener.share(it) } },
                                modifier = Modifier.fillParentMaxSize(),
                            )
                        }
                    }
                }
            }

            // onSubmit passes refImages.toList(), a new list, so adding or removing references after
            // sending does not change the list handed to submit.
            PromptBar(
                prompt = prompt,
                onPromptChange = {
                    prompt = it
                    // Прошлая ошибка отправки сбрасывается при новом вводе.
                    m.clearSubmitError()
                },
                models = ui.models,
                selectedModel = selectedModel,
                onModelSelected = { selectedModelId = it },
                params = params,
                expertMode = expertOn,
                referenceImages = refImages,
                referenceMax = refMax,
                onAddReference = pickImage,
                onRemoveReference = { refImages.removeAt(it) },
                styleName = selectedStyle?.name,
                onClearStyle = { SelectedStyleController.clear() },
                submitting = submitting,
                error = submitError ?: ui.error,
                promptHint = promptHint,
                // «Нет денег → пополнить» открывает экран подписки; иначе кнопки нет.
                onTopUp = if (needTopUp) ({ navigator.push(SubscriptionScreen) }) else null,
                onSubmit = {
                    selectedModel ?: return@PromptBar
                    val input = buildJsonObject {
                        // Reached only with a non-null selectedModel because of the early return
                        // above. A result looks like {"modelId": 3, "prompt": "cat", "params":
                        // {...}}, with styleId added only when a style is set.
                        put("modelId", selectedModel.id)
                        // styleId — когда пользователь выбрал стиль.
                        selectedStyle?.let { put("styleId", it.id) }
                        // The prompt is sent as typed, including an empty string; nothing here
                        // trims or rejects it.
                        put("prompt", prompt)
                        // Params are nested as their own object rather than merged into the top
                        // level, so field names cannot clash with modelId or prompt.
                        put("params", buildJsonObject {
                            // Current map values are copied at submit time, so defaults the user
                            // never touched are sent too.
                            params.forEach { (k, v) -> put(k, v) }
                        })
                    }
                    m.submit(input, refImages.toList()) { id -> navigator.push(GenerationDetailScreen(id)) }
                },
            )
        }
    }
}
