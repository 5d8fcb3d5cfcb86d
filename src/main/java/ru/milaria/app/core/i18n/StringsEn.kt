/*
 * Builds the English Strings value by creating a Strings and assigning its text properties in one
 * apply block, so every assignment lands on the same object before it is published. Properties are
 * grouped by screen or feature, with blank lines or short headings between the groups. Several
 * values are fragments meant to be joined with other values or with runtime data. Several are
 * lists whose order and length carry meaning. Any property not assigned here keeps whatever value
 * Strings() starts with.
 */
package ru.milaria.app.core.i18n

/** English UI strings (default language). */
val StringsEn: Strings = Strings().apply {
    // The ten-minute validity and the binding to the entered address are only stated in this text;
    // nothing in this block enforces them, so the wording must be kept in step with whatever does.
    resetCodeHint = "The code is valid for 10 minutes and tied to the entered address."
    resetEmailFieldHint = "Enter the email you used at sign-up"
    sendCode = "Send code"
    enterCodeTitle = "Enter code"
    // Prefix values end without a trailing space or colon, so the code that appends the address or
    // countdown must add its own separator, e.g. "Sent a 6-digit code to" + " " + address.
    codeSentToPrefix = "Sent a 6-digit code to"
    continueAction = "Continue"
    resendInPrefix = "Resend in"
    resendNow = "Resend"
    anotherEmail = "Another email"
    codeValidSpamHint = "Code valid for 10 minutes · Check your Spam folder"
    newPasswordTitle = "New password"
    newPasswordSubtitle = "Create a strong password for your account"
    newPasswordFieldHint = "New password (min. 8 characters)"
    savePassword = "Save password"
    pwdRequirementsTitle = "REQUIREMENTS"
    // These four rule labels mirror the checks described by newPasswordFieldHint; changing a
    // rule's wording here changes only what is shown, not what is checked.
    pwdRuleMinLength = "At least 8 characters"
    pwdRuleUppercase = "Uppercase letter (A–Z)"
    pwdRuleDigit = "Digit (0–9)"
    pwdRuleSpecial = "Special character (!@#$…)"
    verifyEmailTitle = "Verify your email"
    // The reward sentence is built from three parts: "Verify your email and get" + "50 tokens" +
    // "to start". The amount sits in its own property, verifyTokensReward, so it can be shown with
    // a different style.
    verifyEmailRewardPrefix = "Verify your email and get"
    verifyEmailRewardSuffix = "to start"
    verifyTokensReward = "50 tokens"
    codeSentThisAddress = "We sent a 6-digit code to this address. Enter it below."
    changeAction = "Change"
    emailPrivacyNote = "Email is needed to sign in and recover access to your account. We don't share it with third parties."
    skipVerifyLater = "Skip, I'll verify later"
    codeInvalidRetry = "Invalid code. Check the email and try again."
    codeExpiredRequestNew = "Code expired. Request a new one."
    requestNewCode = "Request new"
    emailVerifiedTitle = "Email verified!"
    tokensWord = "tokens"
    freePlanActivated = "Free plan activated"
    changeEmailTitle = "Change email"
    changeEmailSubtitle = "Enter a new address — we'll send a confirmation code there"
    currentAddressLabel = "Current address"
    newEmailFieldHint = "New email"
    changeEmailNote = "After changing the address the old code becomes invalid. A new code will be sent to the specified email."
    tooManyAttemptsTitle = "Too many attempts"
    tooManyAttemptsSubtitle = "Request limit exceeded. Try again in a few minutes."
    backToAuth = "Back to sign-in"
    continueWithGoogle = "Continue with Google"
    orDivider = "or"
    createShort = "Create"
    // The consent line is split into the same kind of parts, giving "By continuing, you accept the
    // Terms of Use and Privacy Policy". The two link texts stay separate from the connecting words
    // so that each can be made tappable on its own.
    termsAgreePrefix = "By continuing, you accept the"
    termsOfUseLink = "Terms of Use"
    andWord = "and"
    privacyPolicyLink = "Privacy Policy"

    // These short action and field labels are shared across screens, so editing one changes every
    // screen that uses it.
    back = "Back"
    save = "Save"
    apply = "Apply"
    confirm = "Confirm"
    email = "Email"
    password = "Password"
    repeatPassword = "Repeat password"
    min6 = "At least 6 characters"
    passwordsMismatch = "Passwords don't match"

    loginTitle = "Sign in"
    loginSubtitle = "Sign in to your MilaRia account"
    loginAction = "Sign in"
    forgotPassword = "Forgot password?"
    noAccount = "No account?"
    register = "Sign up"
    registerSubtitle = "Create a MilaRia account"
    agreePersonalData = "I agree to the processing of personal data"
    createAccount = "Create account"
    haveAccount = "Already have an account?"
    resetTitle = "Reset password"
    resetSubtitle = "Enter your email — we'll send a recovery link"
    resetSent = "If that email is registered, we've sent a message to it."
    backToLogin = "Back to sign in"
    sendLink = "Send link"
    twoFactorCodeTitle = "Two-factor code"
    twoFactorCodeSubtitle = "Enter the code from your authenticator app"
    code = "Code"

    accountSettings = "Account settings"
    verificationSent = "Confirmation email sent"
    confirmEmail = "Confirm e-mail"
    verified = "Verified"
    changePassword = "Change password"
    passwordChanged = "Password changed"
    currentPassword = "Current password"
    newPassword = "New password"
    twoFactorTitle = "Two-factor authentication"
    twoFactorEnabledLabel = "Enabled"
    disable = "Disable"
    twoFactorAddSecret = "Add the secret to your authenticator app:"
    codeFromApp = "Code from the app"
    twoFactorNotEnabled = "Not enabled"
    enable = "Enable"
    language = "Language"

    topUp = "Top up"
    plans = "Plans"
    tokenPacks = "Token packs"
    afterPayment = "After payment, return to the app — your balance will update."
    buy = "Buy"
    paymentsHistory = "Payment history"
    noPayments = "No payments yet"
    noPaymentsHint = "Your purchases will appear here"
    paid = "Paid"
    processing = "Processing"
    error = "Error"
    // English uses the same word here and in canceledNeuter, but the two keys stay separate so
    // that each language block can fill them independently.
    canceledMale = "Canceled"
    checkoutFailed = "Couldn't get the payment link"

    generation = "Generation"
    model = "Model"
    description = "Description"
    whatToGenerate = "What to generate"
    negativePrompt = "What to avoid (negative)"
    parameters = "Parameters"
    cost = "Cost"
    generate = "Generate"
    advancedParams = "Advanced parameters"
    expertMode = "Expert mode"
    randomSeed = "Random seed"
    resolution = "Resolution"
    aspect = "Aspect ratio"
    manual = "Manual"
    widthLabel = "Width"
    heightLabel = "Height"
    quantity = "Quantity"
    styleUses = "Uses"
    styleTransform = "Transform"
    createInStyle = "Create in this style"
    styleLabel = "Style"
    // Eleven aspect-ratio names run from aspAuto to aspVertical. Each one is only a label; the
    // ratio it stands for is not defined in this block.
    aspAuto = "Auto"
    aspUltrawide = "Ultrawide"
    aspWide = "Widescreen"
    aspClassic = "Classic"
    aspLandscape = "Landscape"
    aspWide32 = "Wide"
    aspSquare = "Square"
    aspStandard = "Standard"
    aspBook = "Book"
    aspTall = "Tall"
    aspVertical = "Vertical"
    // The value ends with "#" so that appending a number directly gives text such as "Generation
    // #12".
    generationNumPrefix = "Generation #"
    generationFailed = "Generation failed"
    paused = "Paused"
    generating = "Generating…"

    myGenerations = "My generations"
    imagesLabel = "images"
    today = "Today"
    yesterday = "Yesterday"
    refresh = "Refresh"
    empty = "Nothing here yet"
    // The tab name inside «» is typed literally and is not linked to the generation property, so
    // renaming that tab means editing this hint too.
    emptyHint = "Generate your first image on the «Generation» tab"
    noPrompt = "No description"
    done = "Done"
    canceledNeuter = "Canceled"
    inProgress = "In progress"

    editor = "Editor"
    whatToChange = "What to change"
    scale = "Scale"
    algorithm = "Algorithm"
    pickFromGallery = "Pick from gallery"
    takePhoto = "Take a photo"
    replace = "Replace"
    camera = "Camera"
    savedToGallery = "Saved to gallery"
    saveFailed = "Couldn't save"
    noObjectFound = "No object found in the image"
    saveToGallery = "Save to gallery"
    maskSelectFailed = "Couldn't select the object — paint it manually"
    selectingObject = "Selecting object…"
    autoSelect = "Auto-select (on device)"
    descOptional = "Description (optional)"
    brush = "Brush"
    undoStroke = "Undo stroke"
    clear = "Clear"
    expandMargins = "Expansion margins, px"
    marginTop = "Top"
    marginBottom = "Bottom"
    marginLeft = "Left"
    marginRight = "Right"
    reset = "Reset"
    less = "Less"
    more = "More"

    // Each tool has a pair of properties, a title and a matching Desc line; keep both of a pair
    // when adding or removing a tool.
    toolLocalRmbg = "Remove background on device"
    toolLocalRmbgDesc = "Fast and free — right on your phone, no tokens charged"
    toolRmbg = "Remove background"
    toolRmbgDesc = "Remove the background from the whole image (on server)"
    toolBrush = "Cut out with brush"
    toolBrushDesc = "Paint over the object — we'll keep it and remove the background"
    toolSam = "Precise cutout"
    toolSamDesc = "Roughly mark the object — SAM will find the exact edges"
    toolRemoveObj = "Remove object"
    toolRemoveObjDesc = "Paint over an area — the model will repaint it"
    toolExpand = "Expand frame"
    toolExpandDesc = "Push the edges out — the model will draw the continuation"
    toolUpscale = "Upscale quality"
    toolUpscaleDesc = "Increase resolution ×2 / ×4"
    toolEditText = "Edit by text"
    toolEditTextDesc = "Change the image by description"

    profile = "Profile"
    tokenBalance = "Token balance"
    topUpBalance = "Top up balance"
    theme = "Appearance"
    themeLight = "Light"
    themeAuto = "Auto"
    themeDark = "Dark"
    logout = "Sign out"

    // Tabs
    tabHistory = "History"
    tabCreate = "Create"
    tabModels = "Models"
    tabGallery = "Gallery"

    notifications = "Notifications"
    subscription = "Subscription & tokens"
    all = "All"
    favorites = "Favorites"
    noFavorites = "No favorite images"
    bannerEditorTitle = "Edit photos"
    bannerEditorSub = "Remove background, enhance, apply filters"
    bannerAvatarTitle = "Create avatar"
    bannerAvatarSub = "Generate yourself in any style"
    bannerTrainTitle = "Train your model"
    bannerTrainSub = "Personal AI model in ~1 hour"
    bannerBadgeNew = "New"
    bannerBadgePopular = "Popular"
    bannerBadgePro = "Pro"

    searchStyles = "Search styles"
    readyModels = "Ready models"
    useAction = "Use"
    // "tok" is the compact unit used beside token counts where tokensWord would be too long.
    tokensShort = "tok"
    modelNoRefImages = "This model doesn't support reference images"
    maxRefReached = "Image limit reached"
    badgeHit = "Hit"
    badgePro = "Pro"
    badgeNew = "New"
    catalogComingSoon = "Style catalog coming soon"

    // "/mo" begins with a slash so that it can be placed right after a price with no space between
    // them.
    perMonth = "/mo"
    planYours = "Your plan"
    switchToPlan = "Switch to"
    freePrice = "Free"
    tokensMonthly = "tokens / month"
    renewsLabel = "Renews"

    usedLabel = "Used"
    leftLabel = "Left"
    bonusLabel = "bonus"
    popularLabel = "Popular"
    tokensDontExpire = "Tokens don't expire and stack with monthly ones"

    // Style transform
    modeTransform = "Apply to photo"
    uploadForTransform = "Upload a photo to transform"
    applyStyleAction = "Apply style"
    needPhoto = "Upload at least one photo"

    // Promo code
    promoCodeTitle = "Promo code"
    promoCodePlaceholder = "Enter promo code"
    promoActivate = "Activate"
    promoActivated = "Promo code activated"
    enterPromoCode = "Enter promo code"

    // Support tickets
    statusOpen = "Open"
    statusAnswered = "Answered"
    statusClosed = "Closed"
    supportReplyHint = "Your reply…"
    supportAuthorName = "Support"

    // The list holds exactly twelve entries, January to December, starting at index 0. A month
    // numbered 1 to 12 must therefore be reduced by one before lookup, so month 3 reads index 2,
    // "March".
    months = listOf(
        "January", "February", "March", "April", "May", "June",
        "July", "August", "September", "October", "November", "December",
    )

    // Generation screen
    cancelGeneration = "Cancel generation"
    promptLabel = "Prompt"
    // Five stage texts appear in the order given. The code that steps through them sees only the
    // list's length, so adding or removing an entry changes how many stages are shown.
    genStages = listOf("Analyzing prompt…", "Loading model…", "Generating image…", "Refining details…", "Final processing…")
    promptSuggestions = listOf("Portrait", "Landscape", "Avatar", "Art")
    // Three interchangeable placeholder hints; every entry must be usable on its own, since no
    // entry depends on another.
    promptHints = listOf("Describe your idea — we'll turn it into art", "Give me a scene — I'll create it", "Describe it — I'll generate the image")

    // Settings
    settingsTitle = "Settings"
    sectionAccount = "Account"
    editProfile = "Edit"
    help = "Help & support"
    rateApp = "Rate the app"
    shareApp = "Share the app"
    shareAppText = "Create AI art with MilaRia! https://studio.example"
    share = "Share"
    terms = "Terms of use"
    privacy = "Privacy policy"
    requestFeature = "Request a feature"
    supportChooseTopic = "Topic"
    supportMessageHint = "Describe your question…"
    featureMessageHint = "Describe the idea or feature you'd like to see…"
    supportSend = "Send"
    supportYourTickets = "Your requests"
    retry = "Retry"

    // My AI Models
    myAiModels = "My AI models"
    myModelsSubtitle = "Train a personal model from your photos"
    trainNewModel = "Train a new model"
    statusReady = "Ready"
    statusTraining = "Training"
    statusError = "Error"
    noModelsYet = "You don't have any models yet"

    // Model Training
    trainTitle = "Model training"
    modelNameLabel = "Model name"
    baseModelLabel = "Base model"
    // The 10–20 photo range appears here only as text.
    datasetLabel = "Photos (10–20)"
    addPhotos = "Add photos"
    startTraining = "Start training"
    trainingStarted = "Training started"
    trainCostLabel = "Training cost"

    // Notifications
    markAllRead = "Mark all read"
    noNotifications = "No notifications"

    // Onboarding / intro
    onboard1Title = "From idea to masterpiece"
    onboard1Sub = "Create photorealistic images with the world's best AI models"
    onboard2Title = "Edit photos like a pro"
    onboard2Sub = "A full toolkit right in your phone"
    onboard3Title = "Filters powered by LoRA models"
    onboard3Sub = "Transform a photo into an art style in one tap"
    onboard4Title = "MilaRia AI"
    onboard4Sub = "Your personal AI artist"
    onboardNext = "Continue"
    onboardSkip = "Skip"
    onboardStart = "Start for free"
    onboardTagline = "Your personal AI artist"
    onboardModelLabel = "FLUX Schnell"
    onboardTrainCta = "Train your own LoRA model on your photos"
    onboardFooter = "No card required · No limits"
    onboardTags = listOf("Portrait", "Girl", "Cyberpunk", "Neon light", "4K")
    // onboardFeatureTitles and onboardFeatureDescs each hold six entries and are matched by index,
    // so index 0 pairs "Remove background" with "Cut out the subject in a second". Reordering one
    // list without the other mismatches them.
    onboardFeatureTitles = listOf("Remove background", "Upscale to 4K", "Filters & color", "Crop", "Face retouch", "Inpainting")
    onboardFeatureDescs = listOf("Cut out the subject in a second", "Upscale in one tap", "Pro tone grading", "Any format and ratio", "Smooth skin, bright eyes", "Replace part of the image")
    onboardStyles = listOf("Anime", "Cyberpunk", "Painting", "Retro", "Sketch", "Portrait")
    // The four perk lines are plain marketing text; the model names in them are not tied to any
    // model configuration.
    onboardPerks = listOf("Generation in FLUX, DALL·E 3, Midjourney", "Editing: background, quality, retouch", "LoRA filters — dozens of ready styles", "Training on your own photos")

    hidePassword = "Hide password"
    showPassword = "Show password"
    switchTheme = "Switch theme"
    close = "Close"

    // API error / HTTP status messages
    errGeneric = "Something went wrong. Please try again."
    // These texts match the standard meanings of HTTP statuses: errBadRequest 400, errUnauthorized
    // 401, errForbidden 403, errNotFound 404, errMethod 405, errTooMany 429 and errServer server
    // failures. errNoConnection covers failing to reach the server at all. Choosing which text
    // goes with which response happens elsewhere.
    errNoConnection = "No internet connection. Check your connection."
    errBadRequest = "Bad request."
    errUnauthorized = "Authorization required. Please sign in again."
    errForbidden = "Access denied."
    errNotFound = "Resource not found."
    errMethod = "Method not supported."
    errTooMany = "Too many requests. Try again later."
    errServer = "Service temporarily unavailable. Try again later."
    // "You received" has no amount; the reward amount and tokensWord are expected after it, for
    // example "You received 50 tokens".
    verifyEmailSuccessBodyPrefix = "You received"
    // Used as the delete action for a single notification, separate from the shared close and
    // clear labels.
    deleteNotification = "Delete"
}
