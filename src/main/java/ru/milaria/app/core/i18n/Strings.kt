/*
 * Holds every piece of user-facing text as mutable properties of one Strings object and passes it
 * to Compose UI through LocalStrings. stringsFor returns the filled instance for an AppLanguage.
 * LocalStrings falls back to the AppLanguage.DEFAULT instance when no provider supplies one.
 * Screens read a property from the current instance instead of hard-coding text, so switching
 * language means providing a different instance. Most properties start empty and only carry text
 * once a language instance assigns them; a few near the end start with English text.
 */
package ru.milaria.app.core.i18n

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/** Полный набор локализованных строк. */
class Strings {
    // ── Общие ──────────────────────────────────────────────────────────
    var back = ""
    /**
     * Every String property here defaults to "", so a key that a language instance never assigns
     * shows as blank text and does not raise an error.
     */
    var save = ""
    var apply = ""
    /**
     * These are plain vars, not Compose snapshot state, so reassigning one after composition does
     * not redraw screens that already read it.
     */
    var confirm = ""

    // ── Auth ───────────────────────────────────────────────────────────
    var email = ""
    /**
     * The auth screens read these labels on each composition, so the instance provided through
     * LocalStrings must already be filled before those screens appear.
     */
    var password = ""
    var repeatPassword = ""
    var min6 = ""
    var passwordsMismatch = ""
    var loginTitle = ""
    var loginSubtitle = ""
    var loginAction = ""
    var forgotPassword = ""
    var noAccount = ""
    var register = ""
    var registerSubtitle = ""
    var agreePersonalData = ""
    var createAccount = ""
    var haveAccount = ""
    var resetTitle = ""
    var resetSubtitle = ""
    var resetSent = ""
    var backToLogin = ""
    var sendLink = ""
    var twoFactorCodeTitle = ""
    var twoFactorCodeSubtitle = ""
    var code = ""

    // ── Профиль ────────────────────────────────────────────────────────
    var accountSettings = ""
    /**
     * These are account-settings captions; like every String field they stay empty until a
     * language instance assigns them.
     */
    var verificationSent = ""
    var confirmEmail = ""
    var verified = ""
    var changePassword = ""
    var passwordChanged = ""
    var currentPassword = ""
    var newPassword = ""
    var twoFactorTitle = ""
    var twoFactorEnabledLabel = ""
    var disable = ""
    var twoFactorAddSecret = ""
    var codeFromApp = ""
    var twoFactorNotEnabled = ""
    var enable = ""

    // ── Платежи ────────────────────────────────────────────────────────
    var language = ""
    /**
     * These payment labels follow the same empty-by-default rule, so an untranslated entry leaves
     * its button or caption without text.
     */
    var topUp = ""
    var plans = ""
    var tokenPacks = ""
    var afterPayment = ""
    var buy = ""
    var paymentsHistory = ""
    var noPayments = ""
    var noPaymentsHint = ""
    var paid = ""
    var processing = ""
    var error = ""
    var canceledMale = ""
    var checkoutFailed = ""

    // ── Создание картинки ──────────────────────────────────────────────
    var generation = ""
    /**
     * These are captions for the image-creation form; an unassigned one leaves its control
     * unlabeled and causes no failure.
     */
    var model = ""
    var description = ""
    var whatToGenerate = ""
    var negativePrompt = ""
    var parameters = ""
    var cost = ""
    var generate = ""
    var advancedParams = ""
    var expertMode = ""
    var randomSeed = ""
    var resolution = ""
    var aspect = ""
    var manual = ""
    var widthLabel = ""
    var heightLabel = ""
    var quantity = ""
    var styleUses = ""
    var styleTransform = ""
    var createInStyle = ""
    var styleLabel = ""
    /**
     * There is one caption per aspect-ratio choice, so offering a new choice needs a new field
     * here and an assignment in each language instance, or it renders blank.
     */
    var aspAuto = ""
    var aspUltrawide = ""
    var aspWide = ""
    var aspClassic = ""
    var aspLandscape = ""
    var aspWide32 = ""
    var aspSquare = ""
    var aspStandard = ""
    var aspBook = ""
    var aspTall = ""
    var aspVertical = ""
    var generationNumPrefix = ""
    var generationFailed = ""
    var paused = ""
    var generating = ""

    // ── История ────────────────────────────────────────────────────────
    var myGenerations = ""
    /**
     * The history labels also default to "", so each language instance has to set all of them for
     * the list to read fully.
     */
    var imagesLabel = ""
    var today = ""
    var yesterday = ""
    var refresh = ""
    var empty = ""
    var emptyHint = ""
    var noPrompt = ""
    var done = ""
    var canceledNeuter = ""
    var inProgress = ""

    // ── Редактор ───────────────────────────────────────────────────────
    var editor = ""
    var whatToChange = ""
    var scale = ""
    var algorithm = ""
    var pickFromGallery = ""
    var takePhoto = ""
    var replace = ""
    var camera = ""
    var savedToGallery = ""
    var saveFailed = ""
    var noObjectFound = ""
    var saveToGallery = ""
    var maskSelectFailed = ""
    var selectingObject = ""
    var autoSelect = ""
    var descOptional = ""
    var brush = ""
    var undoStroke = ""
    var clear = ""
    var expandMargins = ""
    var marginTop = ""
    var marginBottom = ""
    var marginLeft = ""
    var marginRight = ""
    var reset = ""
    var less = ""
    var more = ""
    /**
     * Each tool has a name field and a matching ...Desc field; both must be assigned for a tool
     * entry to show both a title and a description.
     */
    var toolLocalRmbg = ""
    var toolLocalRmbgDesc = ""
    var toolRmbg = ""
    var toolRmbgDesc = ""
    var toolBrush = ""
    var toolBrushDesc = ""
    var toolSam = ""
    var toolSamDesc = ""
    var toolRemoveObj = ""
    var toolRemoveObjDesc = ""
    var toolExpand = ""
    var toolExpandDesc = ""
    var toolUpscale = ""
    var toolUpscaleDesc = ""
    var toolEditText = ""
    var toolEditTextDesc = ""

    // ── Профиль, тема и вкладки ────────────────────────────────────────
    var profile = ""
    /**
     * These are theme and tab captions; the tab labels are read by navigation, so a blank value
     * leaves a tab with no visible name.
     */
    var tokenBalance = ""
    var topUpBalance = ""
    var theme = ""
    var themeLight = ""
    var themeAuto = ""
    var themeDark = ""
    var logout = ""
    var tabHistory = ""
    var tabCreate = ""
    var tabModels = ""
    var tabGallery = ""
    var notifications = ""
    var subscription = ""

    // ── Галерея и баннеры ──────────────────────────────────────────────
    var all = ""
    /**
     * These are gallery filter and banner texts; the badge fields are separate so each language
     * can word every badge on its own.
     */
    var favorites = ""
    var noFavorites = ""
    var bannerEditorTitle = ""
    var bannerEditorSub = ""
    var bannerAvatarTitle = ""
    var bannerAvatarSub = ""
    var bannerTrainTitle = ""
    var bannerTrainSub = ""
    var bannerBadgeNew = ""
    var bannerBadgePopular = ""
    var bannerBadgePro = ""
    var searchStyles = ""
    var readyModels = ""
    var useAction = ""
    var tokensShort = ""
    var modelNoRefImages = ""

    // ── Подписка ───────────────────────────────────────────────────────
    var maxRefReached = ""
    /**
     * The subscription and promo labels are empty until assigned, like the sections above.
     */
    var badgeHit = ""
    var badgePro = ""
    var badgeNew = ""
    var catalogComingSoon = ""
    var perMonth = ""
    var planYours = ""
    var switchToPlan = ""
    var freePrice = ""
    var tokensMonthly = ""
    var renewsLabel = ""
    var usedLabel = ""
    var leftLabel = ""
    var bonusLabel = ""
    var popularLabel = ""
    var tokensDontExpire = ""
    var modeTransform = ""
    var uploadForTransform = ""
    var applyStyleAction = ""
    var needPhoto = ""
    var promoCodeTitle = ""
    var promoCodePlaceholder = ""
    var promoActivate = ""
    var promoActivated = ""
    var enterPromoCode = ""

    /**
     * These status labels sit under no section header and follow the same empty-by-default rule.
     */
    var statusOpen = ""
    var statusAnswered = ""
    var statusClosed = ""
    var supportReplyHint = ""
    var supportAuthorName = ""
    /**
     * Unlike the String fields, list fields default to emptyList(), so any read by index throws
     * IndexOutOfBoundsException until a language instance assigns a list long enough for that
     * index.
     */
    var months: List<String> = emptyList()

    var cancelGeneration = ""
    var promptLabel = ""
    /**
     * genStages, promptSuggestions and promptHints are lists too. Code that iterates over them
     * shows nothing when a language leaves them empty, but indexed access fails.
     */
    var genStages: List<String> = emptyList()
    var promptSuggestions: List<String> = emptyList()
    var promptHints: List<String> = emptyList()

    // ── Настройки ──────────────────────────────────────────────────────
    var settingsTitle = ""
    /**
     * These are settings-screen labels, blank until assigned.
     */
    var sectionAccount = ""
    var editProfile = ""
    var help = ""
    var rateApp = ""
    var shareApp = ""
    var shareAppText = ""
    var share = ""
    var terms = ""
    var privacy = ""
    var requestFeature = ""
    var supportChooseTopic = ""
    var supportMessageHint = ""
    var featureMessageHint = ""
    var supportSend = ""
    var supportYourTickets = ""
    var retry = ""

    // ── Модели — обучение ──────────────────────────────────────────────
    var myAiModels = ""
    /**
     * The model-training labels are read per screen and have no fallback text.
     */
    var myModelsSubtitle = ""
    var trainNewModel = ""
    var statusReady = ""
    var statusTraining = ""
    var statusError = ""
    var noModelsYet = ""
    var trainTitle = ""
    var modelNameLabel = ""
    var baseModelLabel = ""
    var datasetLabel = ""
    var addPhotos = ""
    var startTraining = ""
    var trainingStarted = ""
    var trainCostLabel = ""

    // ── Уведомления ────────────────────────────────────────────────────
    var markAllRead = ""
    /**
     * The onboardNTitle and onboardNSub fields come in numbered pairs; each page needs both set to
     * show a heading and a subtitle.
     */
    var noNotifications = ""
    var onboard1Title = ""
    var onboard1Sub = ""
    var onboard2Title = ""
    var onboard2Sub = ""
    var onboard3Title = ""
    var onboard3Sub = ""
    var onboard4Title = ""
    var onboard4Sub = ""

    // Кнопки онбординга
    var onboardNext = ""
    var onboardSkip = ""
    var onboardStart = ""

    // ── Онбординг ──────────────────────────────────────────────────────
    var onboardTagline = ""
    var onboardModelLabel = ""
    var onboardTrainCta = ""
    var onboardFooter = ""
    /**
     * These are five onboarding lists, all empty by default. Where a screen pairs
     * onboardFeatureTitles with onboardFeatureDescs by position, both need the same length, or the
     * shorter one runs out first.
     */
    var onboardTags: List<String> = emptyList()
    var onboardFeatureTitles: List<String> = emptyList()
    var onboardFeatureDescs: List<String> = emptyList()
    var onboardStyles: List<String> = emptyList()
    var onboardPerks: List<String> = emptyList()
    var hidePassword = ""
    var showPassword = ""
    var switchTheme = ""
    var close = ""
    /**
     * From here through freeGenLeftPrefix the properties start with English text instead of "". A
     * language instance that skips them therefore still shows English, not blank.
     */
    var updateRequiredTitle = "Update required"
    var updateRequiredBody = "This version of MilaRia is no longer supported. Install the latest build to continue."
    var updateVersionPrefix = "Version"
    var whatsNew = "What's new"
    var updateNow = "Update"
    var updateAvailableTitle = "New version available:"
    var updateAvailableHint = "Tap to download"
    var editorServerToolsUnavailable = "Server tools (background, expand, upscale, edit by text) are temporarily unavailable. On-device tools work."
    /**
     * These are three separate properties declared on one line; each keeps its own English default
     * and can be reassigned on its own.
     */
    var etaUsually = "usually"; var minShort = "min"; var secShort = "sec"
    /**
     * This also carries an English default, unlike the error fields that follow.
     */
    var freeGenLeftPrefix = "Free generations left:"

    // ── Сетевые ошибки ─────────────────────────────────────────────────
    var errGeneric = ""
    /**
     * The error texts are all empty by default, so any lookup that maps a failure to one of them
     * gets "" for a language that leaves it unassigned.
     */
    var errNoConnection = ""
    var errBadRequest = ""
    var errUnauthorized = ""
    var errForbidden = ""
    var errNotFound = ""
    var errMethod = ""
    var errTooMany = ""
    var errServer = ""

    // ── Сброс пароля (шаг 1) ────────────────────────────────────────────
    var resetCodeHint = ""
    /**
     * These are labels for step one of password reset; they default to "" like the other fields.
     */
    var resetEmailFieldHint = ""
    var sendCode = ""

    // ── Сброс пароля (шаг 2 — ввод кода) ────────────────────────────────
    var enterCodeTitle = ""
    var codeSentToPrefix = ""
    var continueAction = ""
    var resendInPrefix = ""
    var resendNow = ""
    var anotherEmail = ""
    var codeValidSpamHint = ""

    // ── Сброс пароля (шаг 3 — новый пароль) ─────────────────────────────
    var newPasswordTitle = ""
    /**
     * There is one label per password rule; these hold display text only and carry no validation
     * logic.
     */
    var newPasswordSubtitle = ""
    var newPasswordFieldHint = ""
    var savePassword = ""
    var pwdRequirementsTitle = ""
    var pwdRuleMinLength = ""
    var pwdRuleUppercase = ""
    var pwdRuleDigit = ""
    var pwdRuleSpecial = ""

    // ── Подтверждение e-mail ────────────────────────────────────────────
    var verifyEmailTitle = ""
    var verifyEmailRewardPrefix = ""
    var verifyEmailRewardSuffix = ""
    var verifyTokensReward = ""

    /**
     * These e-mail verification and change texts have no fallback and render blank when a language
     * instance omits them.
     */
    var codeSentThisAddress = ""
    var changeAction = ""
    var emailPrivacyNote = ""
    var skipVerifyLater = ""
    var codeInvalidRetry = ""
    var codeExpiredRequestNew = ""
    var requestNewCode = ""
    var emailVerifiedTitle = ""
    var tokensWord = ""
    var freePlanActivated = ""
    var changeEmailTitle = ""
    var changeEmailSubtitle = ""
    var currentAddressLabel = ""
    var newEmailFieldHint = ""
    var changeEmailNote = ""
    var tooManyAttemptsTitle = ""
    var tooManyAttemptsSubtitle = ""
    var backToAuth = ""
    var continueWithGoogle = ""
    var orDivider = ""
    var createShort = ""
    var termsAgreePrefix = ""
    var termsOfUseLink = ""
    var andWord = ""
    var privacyPolicyLink = ""
    var verifyEmailSuccessBodyPrefix = ""
    var deleteNotification = ""
}

/**
 * staticCompositionLocalOf does not track which composables read the value, so providing a new
 * Strings recomposes the whole subtree under the provider. The factory lambda is used only when
 * LocalStrings is read with no provider above it.
 */
val LocalStrings: ProvidableCompositionLocal<Strings> = staticCompositionLocalOf { stringsFor(AppLanguage.DEFAULT) }

/**
 * The when has no else branch, so adding an AppLanguage constant fails to compile until a branch
 * is added here. For example, AppLanguage.EN resolves to StringsEn and AppLanguage.KK to
 * StringsKk.
 */
fun stringsFor(language: AppLanguage): Strings = when (language) {
    AppLanguage.RU -> StringsRu
    AppLanguage.EN -> StringsEn
    AppLanguage.ES -> StringsEs
    AppLanguage.FR -> StringsFr
    AppLanguage.ZH -> StringsZh
    AppLanguage.HI -> StringsHi
    AppLanguage.KK -> StringsKk
}
