/*
 * Supplies the Simplified Chinese text set for the app's interface as one ready-made Strings
 * instance. It builds a fresh Strings and then assigns Chinese text to its fields inside apply,
 * grouped by screen: password recovery, email verification, sign-in, settings, generation, editor,
 * profile, onboarding and errors. Any field not assigned here keeps whatever value the Strings
 * constructor gives it. Callers only read fields from the result, so adding a new Strings field
 * means adding its Chinese text here or accepting that default.
 */
package ru.milaria.app.core.i18n

/**
 * apply runs every assignment against the new object and returns that same object. The top-level
 * val is therefore built once, on first access, and shared by every reader. Because these fields
 * are assigned here, they are writable, so a later write through this reference would be seen
 * everywhere.
 */
val StringsZh: Strings = Strings().apply {
    // --- Восстановление пароля: ввод email + проверка кода ---
    resetCodeHint = "验证码有效期10分钟，且与所填邮箱绑定。"
    resetEmailFieldHint = "请输入注册时使用的邮箱"
    // Форма ввода кода подтверждения
    sendCode = "发送验证码"
    enterCodeTitle = "输入验证码"
    // The text ends right after "to" without the address, so the email must be placed after it.
    // Chinese needs no space before the address. The "6 digits" here and in codeSentThisAddress is
    // literal text, not read from the code-length setting.
    codeSentToPrefix = "已发送6位验证码至"
    continueAction = "继续"
    // This is a prefix for the resend countdown, so the remaining time is expected to follow it
    // directly.
    resendInPrefix = "重新发送倒计时"
    resendNow = "重新发送"
    anotherEmail = "其他邮箱"
    codeValidSpamHint = "验证码有效期10分钟 · 请检查垃圾邮件"
    // --- «Создать новый пароль» ---
    newPasswordTitle = "新密码"
    newPasswordSubtitle = "为账户设置一个安全的密码"
    // The 8-character minimum appears as literal text here and in pwdRuleMinLength. It has to be
    // kept in step with whatever check enforces the password length.
    newPasswordFieldHint = "新密码（至少8个字符）"
    savePassword = "保存密码"
    // --- Требования к паролю ---
    pwdRequirementsTitle = "要求"
    pwdRuleMinLength = "至少8个字符"
    pwdRuleUppercase = "大写字母（A–Z）"
    pwdRuleDigit = "数字（0–9）"
    pwdRuleSpecial = "特殊字符（!@#$…）"
    // --- «Подтвердите email» ---
    verifyEmailTitle = "验证邮箱"
    // The reward sentence is split into a prefix, the amount in verifyTokensReward and a suffix.
    // Joined in that order they read "verify your email to get 50 tokens as a starting bonus".
    verifyEmailRewardPrefix = "验证邮箱即可获得"
    verifyEmailRewardSuffix = "作为起始奖励"
    verifyTokensReward = "50 个代币"
    codeSentThisAddress = "我们已向该邮箱发送6位验证码，请在下方输入。"
    changeAction = "修改"
    emailPrivacyNote = "邮箱用于登录和找回账户访问权限。我们不会将其提供给第三方。"
    skipVerifyLater = "跳过，稍后验证"
    codeInvalidRetry = "验证码错误。请检查邮件后重试。"
    codeExpiredRequestNew = "验证码已过期。请重新获取。"
    requestNewCode = "获取新验证码"
    emailVerifiedTitle = "邮箱已验证！"
    // The measure word 个 is included in this string, so a number written in front gives, for
    // example, "50 个代币". tokensShort, by contrast, holds the bare word for tight spaces.
    tokensWord = "个代币"
    freePlanActivated = "免费套餐已激活"
    // --- «Изменить email» ---
    changeEmailTitle = "修改邮箱"
    changeEmailSubtitle = "输入新邮箱——我们会向其发送验证码"
    currentAddressLabel = "当前邮箱"
    newEmailFieldHint = "新邮箱"
    changeEmailNote = "更换邮箱后，旧验证码将失效。新验证码将发送至所填邮箱。"
    // --- Лимит попыток восстановления ---
    tooManyAttemptsTitle = "尝试次数过多"
    tooManyAttemptsSubtitle = "已超出请求限制。请几分钟后重试。"
    backToAuth = "返回登录"
    // Вход/регистрация — общие
    continueWithGoogle = "使用 Google 继续"
    orDivider = "或"
    createShort = "注册"
    termsAgreePrefix = "继续即表示您接受"
    termsOfUseLink = "使用条款"
    andWord = "和"
    privacyPolicyLink = "隐私政策"
    // Общие кнопки
    back = "返回"
    save = "保存"
    apply = "应用"
    confirm = "确认"
    // Аутентификация
    email = "邮箱"
    password = "密码"
    repeatPassword = "再次输入密码"
    // This hint states a 6-character minimum, separate from the 8-character texts used on the
    // new-password screen. Each string reflects only its own form.
    min6 = "至少 6 个字符"
    passwordsMismatch = "两次密码不一致"
    loginTitle = "登录"
    loginSubtitle = "登录你的 MilaRia 账户"
    loginAction = "登录"
    forgotPassword = "忘记密码？"
    noAccount = "还没有账户？"
    register = "注册"
    registerSubtitle = "创建 MilaRia 账户"
    agreePersonalData = "我同意处理个人数据"
    createAccount = "创建账户"
    haveAccount = "已有账户？"
    resetTitle = "重置密码"
    resetSubtitle = "输入邮箱 — 我们会发送找回链接"
    resetSent = "如果该邮箱已注册，我们已向其发送邮件。"
    backToLogin = "返回登录"
    sendLink = "发送链接"
    twoFactorCodeTitle = "双重验证码"
    twoFactorCodeSubtitle = "输入身份验证器应用中的验证码"
    code = "验证码"
    // Настройки
    accountSettings = "账户设置"
    verificationSent = "确认邮件已发送"
    confirmEmail = "确认邮箱"
    verified = "已验证"
    changePassword = "修改密码"
    passwordChanged = "密码已修改"
    currentPassword = "当前密码"
    newPassword = "新密码"
    twoFactorTitle = "双重身份验证"
    twoFactorEnabledLabel = "已启用"
    disable = "停用"
    twoFactorAddSecret = "将密钥添加到身份验证器应用："
    codeFromApp = "应用中的验证码"
    twoFactorNotEnabled = "未启用"
    enable = "启用"
    language = "语言"
    topUp = "充值"
    plans = "套餐"
    tokenPacks = "代币包"
    afterPayment = "支付后请返回应用 — 余额将自动更新。"
    buy = "购买"
    paymentsHistory = "支付记录"
    noPayments = "暂无支付记录"
    noPaymentsHint = "你的购买记录将显示在这里"
    paid = "已支付"
    processing = "处理中"
    error = "错误"
    // Chinese has no grammatical gender, so canceledMale here and canceledNeuter below both get
    // the same text "已取消". The keys stay separate for languages that need different forms.
    canceledMale = "已取消"
    checkoutFailed = "无法获取支付链接"
    // Приложение
    generation = "生成"
    model = "模型"
    description = "描述"
    whatToGenerate = "想生成什么"
    negativePrompt = "想避免什么（负面）"
    parameters = "参数"
    cost = "费用"
    generate = "生成"
    advancedParams = "高级参数"
    expertMode = "专家模式"
    randomSeed = "随机种子"
    resolution = "分辨率"
    aspect = "宽高比"
    manual = "手动"
    widthLabel = "宽度"
    heightLabel = "高度"
    quantity = "数量"
    styleUses = "使用次数"
    styleTransform = "变换"
    createInStyle = "用此风格创作"
    styleLabel = "风格"
    // Сокращённые названия соотношений сторон
    aspAuto = "自动"
    aspUltrawide = "超宽屏"
    aspWide = "宽屏"
    aspClassic = "经典"
    aspLandscape = "横向"
    aspWide32 = "宽"
    aspSquare = "正方形"
    aspStandard = "标准"
    aspBook = "书本"
    aspTall = "高"
    aspVertical = "竖向"
    // The prefix ends with "#", so the generation number is appended directly, for example "生成
    // #12".
    generationNumPrefix = "生成 #"
    generationFailed = "生成失败"
    paused = "已暂停"
    generating = "生成中…"
    myGenerations = "我的生成"
    imagesLabel = "张图片"
    today = "今天"
    yesterday = "昨天"
    refresh = "刷新"
    empty = "暂时为空"
    emptyHint = "在「生成」标签页生成你的第一张图片"
    // Профиль/чат
    noPrompt = "无描述"
    done = "完成"
    // It has the same text as canceledMale, and inProgress matches processing. Changing one of
    // each pair does not change the other.
    canceledNeuter = "已取消"
    inProgress = "处理中"
    // Редактор / картинки
    editor = "编辑器"
    whatToChange = "想修改什么"
    scale = "倍数"
    algorithm = "算法"
    pickFromGallery = "从相册选择"
    takePhoto = "拍照"
    replace = "替换"
    camera = "相机"
    savedToGallery = "已保存到相册"
    saveFailed = "保存失败"
    noObjectFound = "图片中未找到对象"
    saveToGallery = "保存到相册"
    maskSelectFailed = "无法选择对象 — 请手动涂抹"
    selectingObject = "正在选择对象…"
    autoSelect = "自动选择（设备端）"
    descOptional = "描述（可选）"
    brush = "画笔"
    undoStroke = "撤销笔画"
    clear = "清除"
    expandMargins = "扩展边距，px"
    marginTop = "上"
    marginBottom = "下"
    marginLeft = "左"
    marginRight = "右"
    reset = "重置"
    less = "更小"
    more = "更大"
    toolLocalRmbg = "在设备上去除背景"
    toolLocalRmbgDesc = "快速且免费 — 直接在手机上，不扣代币"
    toolRmbg = "去除背景"
    toolRmbgDesc = "去除整张图片的背景（服务器端）"
    toolBrush = "用画笔抠图"
    toolBrushDesc = "涂抹对象 — 保留它并去除背景"
    toolSam = "精确抠图"
    toolSamDesc = "粗略标记对象 — SAM 会找到精确边缘"
    toolRemoveObj = "移除对象"
    toolRemoveObjDesc = "涂抹一个区域 — 模型会重新绘制"
    toolExpand = "扩展画面"
    toolExpandDesc = "向外扩展边缘 — 模型会补全延续部分"
    toolUpscale = "提升画质"
    toolUpscaleDesc = "将分辨率提高 ×2 / ×4"
    toolEditText = "按文本编辑"
    toolEditTextDesc = "根据描述修改图片"
    // Профиль
    profile = "我的"
    tokenBalance = "代币余额"
    topUpBalance = "充值余额"
    theme = "外观"
    themeLight = "浅色"
    themeAuto = "自动"
    themeDark = "深色"
    logout = "退出登录"
    // Нижняя навигация
    tabHistory = "历史"
    tabCreate = "创作"
    tabModels = "模型"
    tabGallery = "图库"
    // Заголовки экранов
    notifications = "通知"
    subscription = "订阅与代币"
    // Вкладки галереи
    all = "全部"
    favorites = "收藏"
    noFavorites = "暂无收藏图片"
    // Баннеры
    bannerEditorTitle = "编辑照片"
    bannerEditorSub = "去背景、增强画质、加滤镜"
    bannerAvatarTitle = "生成头像"
    bannerAvatarSub = "以任意风格生成你自己"
    bannerTrainTitle = "训练你的模型"
    bannerTrainSub = "约1小时生成专属AI模型"
    bannerBadgeNew = "新"
    bannerBadgePopular = "热门"
    bannerBadgePro = "专业"
    // Модели / каталог стилей
    searchStyles = "搜索风格"
    readyModels = "现成模型"
    useAction = "使用"
    tokensShort = "代币"
    modelNoRefImages = "此模型不支持参考图片"
    maxRefReached = "已达到图片上限"
    badgeHit = "热门"
    badgePro = "Pro"
    badgeNew = "新"
    catalogComingSoon = "风格库即将上线"
    // Секция тарифов
    perMonth = "/月"
    planYours = "你的套餐"
    switchToPlan = "切换到"
    freePrice = "免费"
    tokensMonthly = "代币/月"
    renewsLabel = "续订"
    usedLabel = "已用"
    leftLabel = "剩余"
    bonusLabel = "奖励"
    popularLabel = "热门"
    tokensDontExpire = "代币不过期，并与每月代币累加"
    // Карточка «Применить к фото»
    modeTransform = "应用到照片"
    uploadForTransform = "上传要转换的照片"
    applyStyleAction = "应用风格"
    needPhoto = "至少上传一张照片"
    // Промокод
    promoCodeTitle = "促销码"
    promoCodePlaceholder = "输入促销码"
    promoActivate = "激活"
    promoActivated = "促销码已激活"
    enterPromoCode = "输入促销码"
    // Тикеты поддержки
    statusOpen = "开放"
    statusAnswered = "已回复"
    statusClosed = "已关闭"
    supportReplyHint = "你的回复…"
    supportAuthorName = "客服"
    // There are twelve labels in calendar order, so position 0 holds "1月" and position 11 holds
    // "12月". A zero-based month index picks the label directly, while a month number from 1 to 12
    // needs one subtracted first, or December would fall outside the list.
    months = listOf("1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月")
    // Прогресс генерации
    cancelGeneration = "取消生成"
    promptLabel = "提示词"
    // It lists five stage texts in the order the stages happen. Code that steps through them by
    // position sees "分析提示词…" first and "最终处理…" last, so reordering the list changes the order
    // shown.
    genStages = listOf("分析提示词…", "加载模型…", "生成图像…", "优化细节…", "最终处理…")
    promptSuggestions = listOf("肖像", "风景", "头像", "艺术")
    // The trailing comma after the last item is allowed in Kotlin and does not add an empty entry.
    // The list has three hints.
    promptHints = listOf(
        "描述你的想法 — 我们变成艺术",
        "给我一个场景 — 我来创作",
        "描述一下 — 我来生成图像",
    )
    // Настройки
    settingsTitle = "设置"
    sectionAccount = "账户"
    editProfile = "编辑"
    help = "帮助与支持"
    rateApp = "评价应用"
    shareApp = "分享应用"
    shareAppText = "用 MilaRia 创作 AI 艺术！https://artstudio.example"
    share = "分享"
    terms = "使用条款"
    privacy = "隐私政策"
    requestFeature = "请求功能"
    supportChooseTopic = "主题"
    supportMessageHint = "描述你的问题…"
    featureMessageHint = "描述你想要的想法或功能…"
    supportSend = "发送"
    supportYourTickets = "你的请求"
    retry = "重试"
    // Мои модели / тренировка
    myAiModels = "我的 AI 模型"
    myModelsSubtitle = "用你的照片训练专属模型"
    trainNewModel = "训练新模型"
    statusReady = "已就绪"
    statusTraining = "训练中"
    statusError = "错误"
    noModelsYet = "你还没有模型"
    trainTitle = "模型训练"
    modelNameLabel = "模型名称"
    baseModelLabel = "基础模型"
    datasetLabel = "照片 (10–20)"
    addPhotos = "添加照片"
    startTraining = "开始训练"
    trainingStarted = "训练已开始"
    trainCostLabel = "训练费用"
    // Уведомления
    markAllRead = "全部标为已读"
    noNotifications = "暂无通知"
    // Онбординг
    onboard1Title = "从灵感到杰作"
    onboard1Sub = "用世界顶级 AI 模型创作照片级图像"
    onboard2Title = "像专业人士一样修图"
    onboard2Sub = "完整工具集，尽在手机"
    onboard3Title = "基于 LoRA 模型的滤镜"
    onboard3Sub = "一键将照片转换为艺术风格"
    onboard4Title = "MilaRia AI"
    onboard4Sub = "你的专属 AI 艺术家"
    onboardNext = "继续"
    onboardSkip = "跳过"
    onboardStart = "免费开始"
    onboardTagline = "你的专属 AI 艺术家"
    onboardModelLabel = "FLUX Schnell"
    onboardTrainCta = "用你的照片训练专属 LoRA 模型"
    onboardFooter = "无需绑卡 · 无限制"
    onboardTags = listOf("肖像", "女孩", "赛博朋克", "霓虹", "4K")
    // This list and onboardFeatureDescs both have six entries and pair up by position. For
    // example, entry 0 "去除背景" goes with "一秒抠出主体" and entry 5 "局部重绘" with "替换图像局部". Inserting or
    // reordering in one list without the other would put each description under the wrong title.
    onboardFeatureTitles = listOf("去除背景", "升到 4K", "滤镜与色彩", "裁剪", "人脸精修", "局部重绘")
    onboardFeatureDescs = listOf("一秒抠出主体", "一键放大", "专业色调处理", "任意格式与比例", "平滑肌肤，明亮双眸", "替换图像局部")
    onboardStyles = listOf("动漫", "赛博朋克", "绘画", "复古", "素描", "肖像")
    onboardPerks = listOf(
        "使用 FLUX、DALL·E 3、Midjourney 生成",
        "编辑：背景、画质、精修",
        "LoRA 滤镜 — 数十种风格",
        "用你的照片训练",
    )
    // Прочее
    hidePassword = "隐藏密码"
    showPassword = "显示密码"
    switchTheme = "切换主题"
    close = "关闭"
    // Ошибки
    errGeneric = "出了点问题，请重试。"
    errNoConnection = "无网络连接，请检查你的网络。"
    errBadRequest = "请求无效。"
    errUnauthorized = "需要登录，请重新登录。"
    errForbidden = "访问被拒绝。"
    errNotFound = "未找到资源。"
    errMethod = "不支持的方法。"
    errTooMany = "请求过多，请稍后再试。"
    errServer = "服务暂时不可用，请稍后再试。"
    // This is a prefix meaning "you received", so the amount and tokensWord are expected to follow
    // it to finish the success message.
    verifyEmailSuccessBodyPrefix = "您获得了"
    deleteNotification = "删除"
}
