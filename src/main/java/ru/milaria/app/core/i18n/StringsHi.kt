/*
 * Builds the Hindi set of interface texts as one top-level value: a Strings object is made with
 * its no-argument constructor, and each property is then assigned inside apply, which returns that
 * same object. Nothing here is computed beyond that one construction, which runs when the file's
 * class is first loaded. Any property this block leaves unassigned keeps whatever default
 * Strings() gives it, so a new key added to Strings needs a line here to show Hindi text. Several
 * entries are sentence fragments or ordered lists, and they read correctly only when combined or
 * indexed in the order given.
 */
package ru.milaria.app.core.i18n

/** हिंदी — full UI translation. */
val StringsHi = Strings().apply {
    // The ten-minute lifetime here and in codeValidSpamHint is written into the text. If the real
    // code lifetime changes, both strings have to be edited by hand, because nothing fills the
    // number in.
    resetCodeHint = "कोड 10 मिनट के लिए मान्य है और दर्ज पते से जुड़ा है।"
    resetEmailFieldHint = "वह ईमेल दर्ज करें जो आपने साइन-अप पर इस्तेमाल किया था"
    sendCode = "कोड भेजें"
    enterCodeTitle = "कोड दर्ज करें"
    // This ends with a colon and holds no address, so it reads as a full sentence only when the
    // address follows it. The six-digit length is literal and is repeated in codeSentThisAddress.
    codeSentToPrefix = "6-अंकों का कोड भेजा गया:"
    continueAction = "जारी रखें"
    // This ends with a colon and carries no time value, so a countdown has to follow it.
    // resendNow, by contrast, stands alone.
    resendInPrefix = "पुनः भेजें:"
    resendNow = "पुनः भेजें"
    anotherEmail = "दूसरा ईमेल"
    codeValidSpamHint = "कोड 10 मिनट के लिए मान्य · स्पैम फ़ोल्डर जाँचें"
    newPasswordTitle = "नया पासवर्ड"
    newPasswordSubtitle = "अपने खाते के लिए एक मज़बूत पासवर्ड बनाएँ"
    // The eight-character minimum also appears in pwdRuleMinLength. Both texts state the same
    // figure, so they should change together.
    newPasswordFieldHint = "नया पासवर्ड (न्यूनतम 8 अक्षर)"
    savePassword = "पासवर्ड सहेजें"
    pwdRequirementsTitle = "आवश्यकताएँ"
    pwdRuleMinLength = "कम से कम 8 अक्षर"
    pwdRuleUppercase = "बड़ा अक्षर (A–Z)"
    pwdRuleDigit = "अंक (0–9)"
    pwdRuleSpecial = "विशेष वर्ण (!@#$…)"
    verifyEmailTitle = "अपना ईमेल सत्यापित करें"
    // This is one piece of a three-part sentence, with verifyTokensReward in the middle and
    // verifyEmailRewardSuffix last. In Hindi word order, "verify and get" + "50 tokens" + "for a
    // start" makes sense only in that sequence. The 50 is plain text.
    verifyEmailRewardPrefix = "अपना ईमेल सत्यापित करें और पाएँ"
    verifyEmailRewardSuffix = "शुरुआत के लिए"
    verifyTokensReward = "50 टोकन"
    codeSentThisAddress = "हमने इस पते पर 6-अंकों का कोड भेजा है। इसे नीचे दर्ज करें।"
    changeAction = "बदलें"
    emailPrivacyNote =
        "साइन इन करने और खाते तक पहुँच पुनः प्राप्त करने के लिए ईमेल आवश्यक है। हम इसे तीसरे पक्ष के साथ साझा नहीं करते।"
    skipVerifyLater = "छोड़ें, बाद में सत्यापित करूँगा"
    codeInvalidRetry = "गलत कोड। ईमेल जाँचें और पुनः प्रयास करें।"
    codeExpiredRequestNew = "कोड समाप्त हो गया। नया अनुरोध करें।"
    requestNewCode = "नया अनुरोध करें"
    emailVerifiedTitle = "ईमेल सत्यापित!"
    tokensWord = "टोकन"
    freePlanActivated = "निःशुल्क प्लान सक्रिय"
    changeEmailTitle = "ईमेल बदलें"
    changeEmailSubtitle = "नया पता दर्ज करें — हम वहाँ पुष्टिकरण कोड भेजेंगे"
    currentAddressLabel = "वर्तमान पता"
    newEmailFieldHint = "नया ईमेल"
    changeEmailNote = "पता बदलने के बाद पुराना कोड अमान्य हो जाएगा। नया कोड दिए गए ईमेल पर भेजा जाएगा।"
    tooManyAttemptsTitle = "बहुत अधिक प्रयास"
    tooManyAttemptsSubtitle = "अनुरोध सीमा पार हो गई। कुछ मिनट बाद पुनः प्रयास करें।"
    backToAuth = "साइन-इन पर वापस जाएँ"
    continueWithGoogle = "Google से जारी रखें"
    orDivider = "या"
    createShort = "बनाएँ"
    // termsAgreePrefix, termsOfUseLink, andWord and privacyPolicyLink are pieces of one sentence.
    // They read correctly only when joined in that order, with the two link texts kept as separate
    // properties.
    termsAgreePrefix = "जारी रखते हुए, आप स्वीकार करते हैं"
    termsOfUseLink = "उपयोग की शर्तें"
    andWord = "और"
    privacyPolicyLink = "गोपनीयता नीति"

    back = "वापस"
    save = "सहेजें"
    apply = "लागू करें"
    confirm = "पुष्टि करें"
    email = "ईमेल"
    password = "पासवर्ड"
    repeatPassword = "पासवर्ड दोहराएँ"
    min6 = "कम से कम 6 अक्षर"
    passwordsMismatch = "पासवर्ड मेल नहीं खाते"

    loginTitle = "साइन इन"
    // Brand and model names such as MilaRia, Google, FLUX, SAM and LoRA stay in Latin script
    // throughout this file.
    loginSubtitle = "अपने MilaRia खाते में साइन इन करें"
    loginAction = "साइन इन"
    forgotPassword = "पासवर्ड भूल गए?"
    noAccount = "खाता नहीं है?"
    register = "रजिस्टर"

    registerSubtitle = "MilaRia खाता बनाएँ"
    agreePersonalData = "मैं व्यक्तिगत डेटा के प्रसंस्करण से सहमत हूँ"
    createAccount = "खाता बनाएँ"
    haveAccount = "पहले से खाता है?"

    resetTitle = "पासवर्ड रीसेट करें"
    resetSubtitle = "अपना ईमेल दें — हम रिकवरी लिंक भेजेंगे"
    resetSent = "यदि यह ईमेल पंजीकृत है, तो हमने उस पर संदेश भेज दिया है।"
    backToLogin = "साइन इन पर वापस जाएँ"
    sendLink = "लिंक भेजें"

    twoFactorCodeTitle = "दो-कारक कोड"
    twoFactorCodeSubtitle = "अपने ऑथेंटिकेटर ऐप का कोड दर्ज करें"
    code = "कोड"

    accountSettings = "खाता सेटिंग्स"
    verificationSent = "पुष्टिकरण ईमेल भेजा गया"
    confirmEmail = "ईमेल की पुष्टि करें"
    verified = "सत्यापित"
    changePassword = "पासवर्ड बदलें"
    passwordChanged = "पासवर्ड बदल दिया गया"
    currentPassword = "वर्तमान पासवर्ड"
    newPassword = "नया पासवर्ड"
    twoFactorTitle = "दो-कारक प्रमाणीकरण"
    twoFactorEnabledLabel = "सक्षम"
    disable = "अक्षम करें"
    twoFactorAddSecret = "सीक्रेट को अपने ऑथेंटिकेटर ऐप में जोड़ें:"
    codeFromApp = "ऐप से कोड"
    twoFactorNotEnabled = "सक्षम नहीं"
    enable = "सक्षम करें"

    language = "भाषा"

    topUp = "रिचार्ज"
    plans = "प्लान"
    tokenPacks = "टोकन पैक"
    afterPayment = "भुगतान के बाद ऐप पर लौटें — बैलेंस अपडेट हो जाएगा।"
    buy = "खरीदें"
    paymentsHistory = "भुगतान इतिहास"
    noPayments = "अभी कोई भुगतान नहीं"
    noPaymentsHint = "आपकी खरीदारी यहाँ दिखेगी"
    paid = "भुगतान हुआ"
    processing = "प्रोसेसिंग"
    error = "त्रुटि"
    // canceledMale and canceledNeuter get the same Hindi word, because this adjective does not
    // change form here. Both must still be assigned, or the unassigned one keeps the Strings()
    // default.
    canceledMale = "रद्द"
    checkoutFailed = "भुगतान लिंक नहीं मिल सका"

    generation = "जनरेशन"
    model = "मॉडल"
    description = "विवरण"
    whatToGenerate = "क्या जनरेट करें"
    negativePrompt = "किससे बचें (नेगेटिव)"
    parameters = "पैरामीटर"
    cost = "लागत"
    generate = "जनरेट करें"
    advancedParams = "उन्नत पैरामीटर"
    expertMode = "विशेषज्ञ मोड"
    randomSeed = "रैंडम सीड"
    resolution = "रिज़ॉल्यूशन"
    aspect = "अनुपात"
    manual = "मैनुअल"
    widthLabel = "चौड़ाई"
    heightLabel = "ऊँचाई"
    quantity = "मात्रा"
    styleUses = "उपयोग"
    styleTransform = "रूपांतरण"
    createInStyle = "इस शैली में बनाएं"
    styleLabel = "शैली"
    aspAuto = "ऑटो"
    aspUltrawide = "अल्ट्रावाइड"
    aspWide = "वाइडस्क्रीन"
    aspClassic = "क्लासिक"
    aspLandscape = "लैंडस्केप"
    aspWide32 = "चौड़ा"
    aspSquare = "वर्ग"
    aspStandard = "मानक"
    aspBook = "पुस्तक"
    aspTall = "लंबा"
    aspVertical = "ऊर्ध्वाधर"
    // This ends with "#" and no digits, so the generation's number has to be appended directly.
    // For example, with 42 appended the label reads जनरेशन #42.
    generationNumPrefix = "जनरेशन #"
    generationFailed = "जनरेशन विफल"
    paused = "रुका हुआ"
    generating = "जनरेट हो रहा है…"

    myGenerations = "मेरी जनरेशन"
    imagesLabel = "छवियाँ"
    today = "आज"
    yesterday = "कल"
    refresh = "रिफ्रेश"
    empty = "अभी कुछ नहीं"
    // The tab name inside the guillemets matches the value of generation. If that label is
    // reworded, this quoted name should follow it, or the hint will point to a tab the user cannot
    // find.
    emptyHint = "«जनरेशन» टैब पर अपनी पहली छवि जनरेट करें"
    noPrompt = "कोई विवरण नहीं"
    done = "हो गया"
    canceledNeuter = "रद्द"
    inProgress = "प्रगति में"

    editor = "एडिटर"
    whatToChange = "क्या बदलें"
    scale = "स्केल"
    algorithm = "एल्गोरिदम"
    pickFromGallery = "गैलरी से चुनें"
    takePhoto = "फ़ोटो लें"
    replace = "बदलें"
    camera = "कैमरा"
    savedToGallery = "गैलरी में सहेजा गया"
    saveFailed = "सहेजा नहीं जा सका"
    noObjectFound = "छवि में कोई ऑब्जेक्ट नहीं मिला"
    saveToGallery = "गैलरी में सहेजें"
    maskSelectFailed = "ऑब्जेक्ट चुना नहीं जा सका — मैन्युअल रूप से पेंट करें"
    selectingObject = "ऑब्जेक्ट चुना जा रहा है…"
    autoSelect = "ऑटो-चयन (डिवाइस पर)"
    descOptional = "विवरण (वैकल्पिक)"

    brush = "ब्रश"
    undoStroke = "स्ट्रोक पूर्ववत करें"
    clear = "साफ़ करें"
    expandMargins = "विस्तार मार्जिन, px"
    marginTop = "ऊपर"
    marginBottom = "नीचे"
    marginLeft = "बाएँ"
    marginRight = "दाएँ"
    reset = "रीसेट"
    less = "कम"
    more = "अधिक"

    toolLocalRmbg = "डिवाइस पर बैकग्राउंड हटाएँ"
    toolLocalRmbgDesc = "तेज़ और मुफ़्त — सीधे फ़ोन पर, बिना टोकन खर्च किए"
    toolRmbg = "बैकग्राउंड हटाएँ"
    toolRmbgDesc = "पूरी छवि का बैकग्राउंड हटाएँ (सर्वर पर)"
    toolBrush = "ब्रश से काटें"
    toolBrushDesc = "ऑब्जेक्ट पर पेंट करें — हम उसे रखेंगे और बैकग्राउंड हटाएँगे"
    toolSam = "सटीक कटआउट"
    toolSamDesc = "ऑब्जेक्ट को मोटे तौर पर चिह्नित करें — SAM सटीक किनारे ढूँढ़ेगा"
    toolRemoveObj = "ऑब्जेक्ट हटाएँ"
    toolRemoveObjDesc = "किसी क्षेत्र पर पेंट करें — मॉडल उसे फिर से बनाएगा"
    toolExpand = "फ़्रेम बढ़ाएँ"
    toolExpandDesc = "किनारे फैलाएँ — मॉडल आगे का हिस्सा बनाएगा"
    toolUpscale = "गुणवत्ता बढ़ाएँ"
    // The ×2 and ×4 factors are literal text. They describe the scale choices but are not read
    // from them.
    toolUpscaleDesc = "रिज़ॉल्यूशन ×2 / ×4 बढ़ाएँ"
    toolEditText = "टेक्स्ट से संपादित करें"
    toolEditTextDesc = "विवरण के अनुसार छवि बदलें"

    profile = "प्रोफ़ाइल"
    tokenBalance = "टोकन बैलेंस"
    topUpBalance = "बैलेंस रिचार्ज करें"
    theme = "रूप"
    themeLight = "लाइट"
    themeAuto = "ऑटो"
    themeDark = "डार्क"
    logout = "साइन आउट"
    tabHistory = "इतिहास"
    tabCreate = "बनाएँ"
    tabModels = "मॉडल"
    tabGallery = "गैलरी"
    notifications = "सूचनाएँ"
    subscription = "सदस्यता और टोकन"

    all = "सभी"
    favorites = "पसंदीदा"
    noFavorites = "कोई पसंदीदा छवि नहीं"
    bannerEditorTitle = "फ़ोटो संपादित करें"
    bannerEditorSub = "बैकग्राउंड हटाएँ, गुणवत्ता बढ़ाएँ, फ़िल्टर लगाएँ"
    bannerAvatarTitle = "अवतार बनाएँ"
    bannerAvatarSub = "किसी भी स्टाइल में खुद को जनरेट करें"
    bannerTrainTitle = "अपना मॉडल ट्रेन करें"
    bannerTrainSub = "~1 घंटे में निजी AI मॉडल"
    bannerBadgeNew = "नया"
    bannerBadgePopular = "लोकप्रिय"
    bannerBadgePro = "प्रो"
    searchStyles = "स्टाइल खोजें"
    readyModels = "तैयार मॉडल"
    useAction = "उपयोग करें"
    tokensShort = "टोकन"
    modelNoRefImages = "यह मॉडल संदर्भ छवियों का समर्थन नहीं करता"
    maxRefReached = "छवि सीमा पूरी हो गई"
    badgeHit = "हिट"
    badgePro = "Pro"
    badgeNew = "नया"
    catalogComingSoon = "स्टाइल कैटलॉग जल्द आ रहा है"
    // This starts with a slash and has no amount, so it is meant to be appended after a price. For
    // example, a price of 299 followed by this reads 299/माह.
    perMonth = "/माह"
    planYours = "आपका प्लान"
    switchToPlan = "इस पर जाएं"
    freePrice = "मुफ़्त"
    tokensMonthly = "टोकन प्रति माह"
    renewsLabel = "नवीनीकरण"
    usedLabel = "उपयोग किया"
    leftLabel = "शेष"
    bonusLabel = "बोनस"
    popularLabel = "लोकप्रिय"
    tokensDontExpire = "टोकन समाप्त नहीं होते और मासिक टोकन में जुड़ते हैं"

    modeTransform = "फ़ोटो पर लागू करें"
    uploadForTransform = "रूपांतरण के लिए फ़ोटो अपलोड करें"
    applyStyleAction = "स्टाइल लागू करें"
    needPhoto = "कम से कम एक फ़ोटो अपलोड करें"
    promoCodeTitle = "प्रोमो कोड"
    promoCodePlaceholder = "प्रोमो कोड दर्ज करें"
    promoActivate = "सक्रिय करें"
    promoActivated = "प्रोमो कोड सक्रिय हुआ"
    enterPromoCode = "प्रोमो कोड दर्ज करें"

    statusOpen = "खुला"
    statusAnswered = "उत्तर दिया"
    statusClosed = "बंद"
    supportReplyHint = "आपका उत्तर…"
    supportAuthorName = "सपोर्ट"

    // This lists twelve month names in calendar order. A zero-based lookup gives index 0 for
    // January and 11 for December, so the list must keep exactly twelve entries in this order.
    months = listOf(
        "जनवरी",
        "फ़रवरी",
        "मार्च",
        "अप्रैल",
        "मई",
        "जून",
        "जुलाई",
        "अगस्त",
        "सितंबर",
        "अक्टूबर",
        "नवंबर",
        "दिसंबर"
    )

    // ── Generation screen ──
    cancelGeneration = "जनरेशन रद्द करें"
    promptLabel = "प्रॉम्प्ट"
    // This holds five stage texts ordered as a generation run proceeds, from prompt analysis
    // through model loading and drawing to final processing. Reordering them changes which text
    // appears at which step.
    genStages = listOf(
        "प्रॉम्प्ट का विश्लेषण…",
        "मॉडल लोड हो रहा…",
        "छवि बन रही…",
        "विवरण सुधार रहे…",
        "अंतिम प्रसंस्करण…"
    )
    // These are four short topic words, each a single noun, used as quick suggestions. Their order
    // carries no meaning of its own.
    promptSuggestions = listOf("पोर्ट्रेट", "लैंडस्केप", "अवतार", "आर्ट")
    // These are three alternative phrasings of the same invitation to describe an idea. None of
    // them depends on its position in the list.
    promptHints = listOf(
        "अपना आइडिया बताएँ — हम उसे कला बनाएँगे",
        "मुझे एक सीन दें — मैं बनाऊँगा",
        "वर्णन करें — मैं छवि जनरेट करूँगा"
    )

    // ── Settings / Support / Models / Onboarding ──
    settingsTitle = "सेटिंग्स"
    sectionAccount = "खाता"
    editProfile = "बदलें"
    help = "सहायता और समर्थन"
    rateApp = "ऐप को रेट करें"
    shareApp = "ऐप साझा करें"
    // The app address is written inline in this text, so changing the address means editing this
    // string.
    shareAppText = "MilaRia के साथ AI आर्ट बनाएं! https://artapp.example"
    share = "साझा करें"
    terms = "उपयोग की शर्तें"
    privacy = "गोपनीयता नीति"
    requestFeature = "फ़ीचर का अनुरोध करें"
    supportChooseTopic = "विषय"
    supportMessageHint = "अपना सवाल बताएं…"
    featureMessageHint = "वह आइडिया या फ़ीचर बताएं जो आप चाहते हैं…"
    supportSend = "भेजें"
    supportYourTickets = "आपके अनुरोध"
    retry = "पुनः प्रयास करें"
    myAiModels = "मेरे AI मॉडल"
    myModelsSubtitle = "अपनी तस्वीरों से निजी मॉडल ट्रेन करें"
    trainNewModel = "नया मॉडल ट्रेन करें"
    statusReady = "तैयार"
    statusTraining = "ट्रेनिंग"
    statusError = "त्रुटि"
    noModelsYet = "अभी आपके पास कोई मॉडल नहीं है"
    trainTitle = "मॉडल ट्रेनिंग"
    modelNameLabel = "मॉडल का नाम"
    baseModelLabel = "बेस मॉडल"
    // The 10–20 photo range is part of the label text only. Any actual limit on the number of
    // photos is not set by this string.
    datasetLabel = "तस्वीरें (10–20)"
    addPhotos = "तस्वीरें जोड़ें"
    startTraining = "ट्रेनिंग शुरू करें"
    trainingStarted = "ट्रेनिंग शुरू हुई"
    trainCostLabel = "ट्रेनिंग लागत"
    markAllRead = "सभी पढ़ा हुआ चिह्नित करें"
    noNotifications = "कोई सूचना नहीं"
    onboard1Title = "विचार से कृति तक"
    onboard1Sub = "दुनिया के बेहतरीन AI मॉडल से फ़ोटोरियलिस्टिक छवियाँ बनाएँ"
    onboard2Title = "प्रो की तरह फ़ोटो एडिट करें"
    onboard2Sub = "पूरा टूलकिट सीधे आपके फ़ोन में"
    onboard3Title = "LoRA मॉडल पर आधारित फ़िल्टर"
    onboard3Sub = "एक टैप में फ़ोटो को कलात्मक स्टाइल में बदलें"
    onboard4Title = "MilaRia AI"
    onboard4Sub = "आपका निजी AI कलाकार"
    onboardNext = "जारी रखें"
    onboardSkip = "छोड़ें"
    onboardStart = "मुफ़्त शुरू करें"
    onboardTagline = "आपका निजी AI कलाकार"
    onboardModelLabel = "FLUX Schnell"
    onboardTrainCta = "अपनी तस्वीरों पर अपना LoRA मॉडल ट्रेन करें"
    onboardFooter = "कार्ड की ज़रूरत नहीं · कोई सीमा नहीं"
    // These are five sample tags shown as a ready-made prompt example. 4K stays in Latin script
    // along with the brand names.
    onboardTags = listOf("पोर्ट्रेट", "लड़की", "साइबरपंक", "नियॉन", "4K")
    // onboardFeatureTitles and onboardFeatureDescs both have six entries, and they are aligned by
    // position. Index 0 pairs "remove background" with "cut an object in a second", index 1 pairs
    // "upscale to 4K" with "upscale in one tap", and so on to index 5 for inpainting. Adding,
    // removing or reordering an entry in one list without the other mismatches every later pair.
    onboardFeatureTitles = listOf("बैकग्राउंड हटाएँ", "4K तक बढ़ाएँ", "फ़िल्टर और रंग", "क्रॉप", "चेहरा रीटच", "इनपेंटिंग")
    onboardFeatureDescs = listOf(
        "एक सेकंड में ऑब्जेक्ट काटें",
        "एक टैप में अपस्केल",
        "प्रो टोन प्रोसेसिंग",
        "कोई भी फ़ॉर्मेट और अनुपात",
        "चिकनी त्वचा, चमकदार नज़र",
        "छवि का हिस्सा बदलें"
    )
    // These are six style names. Two of them, cyberpunk and portrait, repeat words used in
    // onboardTags, so edits to those words may need to match.
    onboardStyles = listOf("एनिमे", "साइबरपंक", "पेंटिंग", "रेट्रो", "स्केच", "पोर्ट्रेट")
    // These are four perk lines. The model names in the first line stay in Latin script, as the
    // earlier note on brand names requires.
    onboardPerks = listOf(
        "FLUX, DALL·E 3, Midjourney में जनरेशन",
        "एडिटिंग: बैकग्राउंड, गुणवत्ता, रीटच",
        "LoRA फ़िल्टर — दर्जनों स्टाइल",
        "अपनी तस्वीरों पर ट्रेनिंग"
    )

    // hidePassword and showPassword are paired texts for the two states of one visibility toggle.
    // Each describes the action the toggle will take next, not the current state.
    hidePassword = "पासवर्ड छिपाएँ"
    showPassword = "पासवर्ड दिखाएँ"
    switchTheme = "थीम बदलें"
    close = "बंद करें"

    // ── Error messages ──
    errGeneric = "कुछ गलत हो गया। कृपया फिर से प्रयास करें।"
    errNoConnection = "इंटरनेट कनेक्शन नहीं है। अपना कनेक्शन जाँचें।"
    errBadRequest = "गलत अनुरोध।"
    errUnauthorized = "प्रमाणीकरण आवश्यक है। कृपया फिर से साइन इन करें।"
    errForbidden = "पहुँच अस्वीकृत।"
    errNotFound = "संसाधन नहीं मिला।"
    errMethod = "विधि समर्थित नहीं।"
    errTooMany = "बहुत अधिक अनुरोध। बाद में पुनः प्रयास करें।"
    errServer = "सेवा अस्थायी रूप से अनुपलब्ध। बाद में प्रयास करें।"
    // This is another fragment, meaning "you received", with nothing after it. It needs the
    // received amount placed after it to form a sentence.
    verifyEmailSuccessBodyPrefix = "आपको मिले"
    deleteNotification = "हटाएँ"
}
