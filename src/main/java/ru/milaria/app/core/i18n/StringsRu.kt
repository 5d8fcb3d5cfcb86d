/*
 * Builds the Russian set of interface texts as one top-level value: a `Strings` instance is
 * created and each text property is assigned inside `apply`, which returns that same instance.
 * Single texts are plain strings. Ordered sequences such as month names, generation stages and
 * onboarding entries are lists. Several entries are sentence fragments (prefixes, suffixes, link
 * words) that only read correctly once other text is placed after or between them. Any `Strings`
 * property not assigned here keeps the value the `Strings()` constructor gives it.
 */
package ru.milaria.app.core.i18n

/**
 * `apply` runs the block with the new `Strings` object as receiver, so each bare assignment below
 * sets a property on it. `val` only fixes the reference. Because the block assigns these
 * properties, they are mutable, and any holder of `StringsRu` can change a text for every other
 * reader.
 */
val StringsRu = Strings().apply {
    // ---- Common ----
    back = "Назад"; save = "Сохранить"; apply = "Применить"; confirm = "Подтвердить"
    email = "Email"; password = "Пароль"; repeatPassword = "Повторите пароль"
    min6 = "Минимум 6 символов"; passwordsMismatch = "Пароли не совпадают"
    refresh = "Обновить"

    // ---- Update ----
    updateRequiredTitle = "Нужно обновление"
    updateRequiredBody = "Эта версия MilaRia больше не поддерживается. Установите свежую сборку, чтобы продолжить."
    // Holds only the word, with no trailing space or version number, so whatever shows it must add
    // the separator and the version itself.
    updateVersionPrefix = "Версия"
    whatsNew = "Что нового"
    updateNow = "Обновить"
    // Ends in a colon, so the text shown after it is expected to be the new version itself.
    updateAvailableTitle = "Доступна новая версия:"
    updateAvailableHint = "Нажмите, чтобы скачать"

    // The parenthesised list names four server tools: background removal, expansion, upscale and
    // edit by description. These match the `toolRmbg`, `toolExpand`, `toolUpscale` and
    // `toolEditText` texts below. This sentence is separate text, so changing that tool set means
    // editing it by hand.
    editorServerToolsUnavailable = "Серверные инструменты (фон, расширение, апскейл, правка по описанию) временно недоступны. Инструменты на устройстве работают."
    // The abbreviations carry no trailing periods. Joined with spaces they would read, for
    // example, "обычно 2 мин" or "30 сек".
    etaUsually = "обычно"; minShort = "мин"; secShort = "сек"
    // Ends in a colon and carries no number; the remaining count has to follow it.
    freeGenLeftPrefix = "Бесплатных генераций осталось:"
    // The ten-minute figure is only wording and nothing here enforces it. The same figure appears
    // again in `codeValidSpamHint`, so both must change together.
    resetCodeHint = "Код действует 10 минут и привязан к введённому адресу."
    resetEmailFieldHint = "Введите email, указанный при регистрации"
    sendCode = "Отправить код"
    enterCodeTitle = "Введите код"
    // Ends with the preposition "на" and no address, so the e-mail has to be appended after a
    // space.
    codeSentToPrefix = "Отправили 6-значный код на"
    continueAction = "Продолжить"
    // Ends with "через" ("in"), which expects a duration to follow, e.g. "Отправить повторно через
    // 30 сек".
    resendInPrefix = "Отправить повторно через"
    resendNow = "Отправить повторно"
    anotherEmail = "Другой email"
    codeValidSpamHint = "Код действует 10 минут · Проверьте папку «Спам»"
    newPasswordTitle = "Новый пароль"
    newPasswordSubtitle = "Придумайте надёжный пароль для аккаунта"
    newPasswordFieldHint = "Новый пароль (мин. 8 символов)"
    savePassword = "Сохранить пароль"
    pwdRequirementsTitle = "ТРЕБОВАНИЯ"
    pwdRuleMinLength = "Минимум 8 символов"
    // These rule labels only describe the checks; no length, uppercase, digit or special-character
    // test happens in this file.
    pwdRuleUppercase = "Заглавная буква (A–Z)"
    pwdRuleDigit = "Цифра (0–9)"
    pwdRuleSpecial = "Спецсимвол (!@#$…)"
    verifyEmailTitle = "Подтвердите почту"
    // Prefix and suffix bracket the reward text, e.g. prefix + "50 токенов" + suffix. The 50 in
    // `verifyTokensReward` is fixed wording, not derived from any value.
    verifyEmailRewardPrefix = "Подтвердите email и получите"
    verifyEmailRewardSuffix = "на старт"
    verifyTokensReward = "50 токенов"
    codeSentThisAddress = "Мы отправили 6-значный код на этот адрес. Введите его ниже."
    changeAction = "Изменить"
    emailPrivacyNote = "Email нужен для входа и восстановления доступа к аккаунту. Мы не передаём его третьим лицам."
    skipVerifyLater = "Пропустить, подтвержу позже"
    codeInvalidRetry = "Неверный код. Проверьте письмо и попробуйте ещё раз."
    codeExpiredRequestNew = "Код устарел. Запросите новый код."
    requestNewCode = "Запросить новый"
    emailVerifiedTitle = "Почта подтверждена!"
    // "токенов" is the genitive plural. In Russian it fits counts like 5 or 50, but not 1 or 2–4,
    // which take other forms.
    tokensWord = "токенов"
    freePlanActivated = "Бесплатный тариф активирован"
    changeEmailTitle = "Изменить email"
    changeEmailSubtitle = "Введите новый адрес — отправим на него код подтверждения"
    currentAddressLabel = "Текущий адрес"
    newEmailFieldHint = "Новый email"
    changeEmailNote = "После смены адреса старый код станет недействительным. Новый код будет отправлен на указанный email."
    tooManyAttemptsTitle = "Слишком много попыток"
    tooManyAttemptsSubtitle = "Превышено допустимое количество запросов. Попробуйте через несколько минут."
    backToAuth = "Вернуться к авторизации"
    continueWithGoogle = "Войти через Google"
    orDivider = "или"
    createShort = "Создать"
    // With spaces between them, this prefix, `termsOfUseLink`, `andWord` and `privacyPolicyLink`
    // form one sentence. The link texts are in the accusative case to fit after "принимаете".
    termsAgreePrefix = "Продолжая, вы принимаете"
    termsOfUseLink = "Условия использования"
    andWord = "и"
    privacyPolicyLink = "Политику конфиденциальности"

    // ---- Auth ----
    loginTitle = "Вход"; loginSubtitle = "Войдите в аккаунт MilaRia"; loginAction = "Войти"
    forgotPassword = "Забыли пароль?"; noAccount = "Нет аккаунта?"; register = "Регистрация"
    registerSubtitle = "Создайте аккаунт MilaRia"
    agreePersonalData = "Согласен на обработку персональных данных"
    createAccount = "Создать аккаунт"; haveAccount = "Уже есть аккаунт?"
    resetTitle = "Сброс пароля"; resetSubtitle = "Укажите email — пришлём ссылку для восстановления"
    resetSent = "Если такой email зарегистрирован, мы отправили на него письмо."
    backToLogin = "Вернуться ко входу"; sendLink = "Отправить ссылку"
    twoFactorCodeTitle = "Двухфакторный код"; twoFactorCodeSubtitle = "Введите код из приложения-аутентификатора"
    code = "Код"

    // ---- Settings ----
    accountSettings = "Настройки аккаунта"; verificationSent = "Письмо для подтверждения отправлено"
    confirmEmail = "Подтвердить e-mail"; verified = "Подтверждён"
    changePassword = "Смена пароля"; passwordChanged = "Пароль изменён"
    currentPassword = "Текущий пароль"; newPassword = "Новый пароль"
    twoFactorTitle = "Двухфакторная аутентификация"; twoFactorEnabledLabel = "Включена"
    disable = "Отключить"; twoFactorAddSecret = "Добавьте секрет в приложение-аутентификатор:"
    codeFromApp = "Код из приложения"; twoFactorNotEnabled = "Не включена"; enable = "Включить"
    language = "Язык"

    // ---- Tokens ----
    topUp = "Пополнение"; plans = "Тарифы"; tokenPacks = "Пакеты токенов"
    afterPayment = "После оплаты вернитесь в приложение — баланс обновится."
    buy = "Купить"; paymentsHistory = "История платежей"; noPayments = "Платежей пока нет"
    noPaymentsHint = "Здесь появятся ваши покупки"; paid = "Оплачено"; processing = "В обработке"
    // Masculine short form of "cancelled". Russian past participles agree in gender with their
    // noun, which is why `canceledNeuter` below holds "Отменено" separately.
    error = "Ошибка"; canceledMale = "Отменён"
    checkoutFailed = "Не удалось получить ссылку на оплату"

    // ---- Generate ----
    generation = "Генерация"; model = "Модель"; description = "Описание"
    whatToGenerate = "Что сгенерировать"; negativePrompt = "Чего избегать (негатив)"
    parameters = "Параметры"; cost = "Стоимость"; generate = "Сгенерировать"
    advancedParams = "Дополнительные параметры"; expertMode = "Экспертное создание"
    // Keeps the technical term "seed" in Latin letters inside the Russian label.
    randomSeed = "Случайный seed"; resolution = "Разрешение"; aspect = "Пропорции"
    manual = "Вручную"; widthLabel = "Ширина"; heightLabel = "Высота"
    quantity = "Количество"; styleUses = "Использований"
    styleTransform = "Трансформация"; createInStyle = "Создать в этом стиле"; styleLabel = "Стиль"
    // There are eleven aspect labels in total. `aspWide` ("Широкий экран") and `aspWide32`
    // ("Широкий") differ in wording, so their texts stay distinct even though both mean "wide".
    aspAuto = "Авто"; aspUltrawide = "Сверхширокоугольный"; aspWide = "Широкий экран"
    aspClassic = "Классический"; aspLandscape = "Альбомная"; aspWide32 = "Широкий"
    aspSquare = "Квадрат"; aspStandard = "Стандарт"; aspBook = "Книжная"
    aspTall = "Высокий"; aspVertical = "Вертикальная"
    // Ends with "#" and no space, so a number appended directly reads "Генерация #12".
    generationNumPrefix = "Генерация #"; generationFailed = "Генерация не удалась"
    paused = "Приостановлено"

    // ---- Gallery ----
    generating = "Генерация…"; myGenerations = "Мои генерации"; imagesLabel = "изображений"; today = "Сегодня"
    yesterday = "Вчера"
    empty = "Пока пусто"; emptyHint = "Сгенерируйте первое изображение на вкладке «Генерация»"

    // Neuter counterpart of `canceledMale`. `done` and `inProgress` on this line are status words
    // as well.
    noPrompt = "Без описания"; done = "Готово"; canceledNeuter = "Отменено"; inProgress = "В работе"
    // ---- Editor ----
    editor = "Редактор"; whatToChange = "Что изменить"; scale = "Масштаб"; algorithm = "Алгоритм"
    pickFromGallery = "Выбрать из галереи"; takePhoto = "Сделать фото"
    replace = "Заменить"; camera = "Камера"
    savedToGallery = "Сохранено в галерею"; saveFailed = "Не удалось сохранить"
    noObjectFound = "Не удалось найти объект на снимке"
    saveToGallery = "Сохранить в галерею"
    maskSelectFailed = "Не удалось выделить объект — закрасьте вручную"
    selectingObject = "Выделяю объект…"; autoSelect = "Авто-выделение (на устройстве)"; descOptional = "Описание (необязательно)"
    brush = "Кисть"; undoStroke = "Отменить мазок"; clear = "Очистить"
    // The unit "px" is part of the label. The four side labels that follow name each margin.
    expandMargins = "Поля расширения, px"; marginTop = "Сверху"; marginBottom = "Снизу"
    marginLeft = "Слева"; marginRight = "Справа"
    reset = "Сбросить"; less = "Меньше"; more = "Больше"
    // ---- Tools ----
    toolLocalRmbg = "Удаление фона на устройстве"
    toolLocalRmbgDesc = "Быстро и бесплатно — прямо на телефоне, без списания токенов"
    toolRmbg = "Удаление фона"
    toolRmbgDesc = "Убрать фон со всего изображения (на сервере)"
    toolBrush = "Вырезать по кисти"
    toolBrushDesc = "Закрасьте объект — оставим его, фон уберём"
    toolSam = "Точное вырезание"
    toolSamDesc = "Грубо отметьте объект — SAM найдёт точные края"
    toolRemoveObj = "Удалить объект"
    toolRemoveObjDesc = "Закрасьте область — модель перерисует её заново"
    toolExpand = "Расширить кадр"
    toolExpandDesc = "Раздвиньте края — модель дорисует продолжение"
    toolUpscale = "Увеличение качества"
    // The multipliers ×2 and ×4 appear only as wording here.
    toolUpscaleDesc = "Повысить разрешение ×2 / ×4"
    toolEditText = "Правка по тексту"
    toolEditTextDesc = "Изменить изображение по описанию"

    // ---- Profile ----
    profile = "Профиль"; tokenBalance = "Баланс токенов"; topUpBalance = "Пополнить баланс"
    // `themeAuto` holds the same text as `aspAuto` but is a separate property, so changing one
    // leaves the other untouched.
    theme = "Тема оформления"; themeLight = "Светлая"; themeAuto = "Авто"; themeDark = "Тёмная"
    logout = "Выйти"

    // ---- Main tabs / misc ----
    tabHistory = "История"; tabCreate = "Создать"; tabModels = "Модели"; tabGallery = "Галерея"
    notifications = "Уведомления"; subscription = "Подписка и токены"; all = "Все"; favorites = "Избранные"; noFavorites = "Нет избранных изображений"
    // ---- Generate tab ----
    bannerEditorTitle = "Редактируй фото"; bannerEditorSub = "Удали фон, улучши качество, наложи фильтры"
    bannerAvatarTitle = "Создай аватар"; bannerAvatarSub = "Сгенерируй себя в любом стиле"
    // "~1 час" is fixed wording and is not computed from anything.
    bannerTrainTitle = "Обучи свою модель"; bannerTrainSub = "Персональная AI-модель за ~1 час"
    bannerBadgeNew = "Новинка"; bannerBadgePopular = "Популярно"; bannerBadgePro = "Про"
    searchStyles = "Поиск стилей"; readyModels = "Готовые модели"; useAction = "Использовать"
    tokensShort = "ткн"; modelNoRefImages = "Эта модель не поддерживает изображения-референсы"; maxRefReached = "Достигнут лимит изображений"
    badgeHit = "Хит"; badgePro = "Pro"; badgeNew = "Новый"
    catalogComingSoon = "Каталог стилей скоро появится"
    // ---- Subscription ----
    perMonth = "/мес"; planYours = "Ваш план"; switchToPlan = "Перейти на"; freePrice = "Бесплатно"
    tokensMonthly = "токенов в месяц"; renewsLabel = "Обновляется"; usedLabel = "Использовано"
    leftLabel = "Осталось"; bonusLabel = "бонус"; popularLabel = "Популярный"
    tokensDontExpire = "Токены не сгорают и суммируются с ежемесячными"
    // ---- Style transform ----
    modeTransform = "Применить к фото"; uploadForTransform = "Загрузи фото для преобразования"
    applyStyleAction = "Применить стиль"; needPhoto = "Загрузи хотя бы одно фото"
    // ---- Enter promo code ----
    promoCodeTitle = "Промокод"; promoCodePlaceholder = "Введите промокод"; promoActivate = "Активировать"
    promoActivated = "Промокод активирован"; enterPromoCode = "Ввести промокод"
    // ---- Support statuses ----
    statusOpen = "Открыто"; statusAnswered = "Отвечено"; statusClosed = "Закрыто"
    supportReplyHint = "Ваш ответ…"; supportAuthorName = "Поддержка"
    // Twelve month names in the genitive case, the form used after a day number ("5 марта"). Index
    // 0 is January, so month number 3 maps to index 2, "марта".
    months = listOf("января", "февраля", "марта", "апреля", "мая", "июня", "июля", "августа", "сентября", "октября", "ноября", "декабря")
    // ---- Generation ----
    cancelGeneration = "Отменить генерацию"; promptLabel = "Промпт"
    // Five stage texts in order, each ending with an ellipsis character.
    genStages = listOf("Анализирую промпт…", "Загружаю модель…", "Генерирую изображение…", "Прорабатываю детали…", "Финальная обработка…")
    // Four short suggestion words; the next list holds three longer hint sentences.
    promptSuggestions = listOf("Портрет", "Пейзаж", "Аватар", "Арт")
    promptHints = listOf("Опиши свою идею — превратим в искусство", "Дай сцену — и я её создам", "Опиши — и я сгенерирую изображение")
    // ---- Settings ----
    settingsTitle = "Настройки"; sectionAccount = "Аккаунт"; editProfile = "Изменить"
    help = "Помощь и поддержка"; rateApp = "Оценить приложение"; shareApp = "Поделиться приложением"
    shareAppText = "Создавай ИИ-арт в MilaRia! https://app.example"; share = "Поделиться"
    terms = "Условия использования"; privacy = "Политика конфиденциальности"; requestFeature = "Запросить функцию"
    supportChooseTopic = "Тема обращения"; supportMessageHint = "Опишите ваш вопрос…"
    featureMessageHint = "Опишите идею или функцию, которую хотите видеть…"
    supportSend = "Отправить"; supportYourTickets = "Ваши обращения"
    // ---- Generic ----
    retry = "Повторить"
    // ---- My models / Notifications ----
    myAiModels = "Мои AI модели"; myModelsSubtitle = "Обучи персональную модель по своим фото"
    trainNewModel = "Обучить новую модель"
    // `statusReady` is the feminine short form, matching the feminine noun for "model" used in
    // this section. `statusError` holds the same text as `error` but is a separate property.
    statusReady = "Готова"; statusTraining = "Обучается"; statusError = "Ошибка"
    noModelsYet = "У вас пока нет моделей"; trainTitle = "Обучение модели"
    modelNameLabel = "Название модели"; baseModelLabel = "Базовая модель"
    // The 10–20 photo range is only stated in the label; no count is checked here.
    datasetLabel = "Фотографии (10–20)"; addPhotos = "Добавить фото"; startTraining = "Начать обучение"
    trainingStarted = "Обучение запущено"; trainCostLabel = "Стоимость обучения"
    markAllRead = "Прочитать все"; noNotifications = "Нет уведомлений"
    // ---- Onboarding ----
    onboard1Title = "Из идеи — в шедевр"; onboard1Sub = "Создавай фотореалистичные изображения с лучшими ИИ-моделями мира"
    onboard2Title = "Редактируй фото как профессионал"; onboard2Sub = "Полный набор инструментов прямо в смартфоне"
    onboard3Title = "Фильтры на базе LoRA-моделей"; onboard3Sub = "Трансформируй фото в художественный стиль одним нажатием"
    onboard4Title = "MilaRia AI"; onboard4Sub = "Твой персональный ИИ-художник"
    onboardNext = "Продолжить"; onboardSkip = "Пропустить"; onboardStart = "Начать бесплатно"
    onboardTagline = "Твой персональный ИИ-художник"; onboardModelLabel = "FLUX Schnell"
    onboardTrainCta = "Обучи собственную LoRA-модель на своих фото"
    onboardFooter = "Без привязки карты · Без ограничений"
    // Five tag words for the onboarding screens.
    onboardTags = listOf("Портрет", "Девушка", "Киберпанк", "Неоновый свет", "4K")
    // Both lists hold six entries in matching order. For example, index 0 pairs background removal
    // with "cut out an object in a second", and index 5 pairs inpainting with "replace part of the
    // image".
    onboardFeatureTitles = listOf("Удалить фон", "Улучшить до 4K", "Фильтры и цвет", "Обрезать", "Ретушь лица", "Дорисовка")
    onboardFeatureDescs = listOf("Вырежи объект за секунду", "Апскейл одним нажатием", "Профи-обработка тонов", "Любой формат и пропорции", "Гладкая кожа, яркий взгляд", "Замени часть изображения")
    onboardStyles = listOf("Аниме", "Киберпанк", "Живопись", "Ретро", "Скетч", "Портрет")
    // Four perk sentences, separate from the six feature lists above.
    onboardPerks = listOf("Генерация в FLUX, DALL·E 3, Midjourney", "Редактирование: фон, качество, ретушь", "Фильтры LoRA — десятки готовых стилей", "Обучение на своих фотографиях")
    // ---- Accessibility ----
    hidePassword = "Скрыть пароль"; showPassword = "Показать пароль"
    switchTheme = "Сменить тему"; close = "Закрыть"
    // ---- User-facing error messages ----
    errGeneric = "Что-то пошло не так. Попробуйте ещё раз."
    errNoConnection = "Нет подключения к интернету. Проверьте соединение."
    errBadRequest = "Некорректный запрос."
    errUnauthorized = "Требуется авторизация. Войдите снова."
    errForbidden = "Доступ запрещён."
    errNotFound = "Ресурс не найден."
    errMethod = "Метод не поддерживается."
    errTooMany = "Слишком много запросов. Попробуйте позже."
    errServer = "Сервис временно недоступен. Попробуйте позже."
    // Ends after the verb "получили" ("received"), so an amount such as "50 токенов" has to follow
    // it.
    verifyEmailSuccessBodyPrefix = "Вы получили"
    deleteNotification = "Удалить"
}
