/*
 * Builds the Spanish instance of Strings. A single Strings() is created, every listed property is
 * assigned inside apply, and apply returns that same object, so StringsEs holds the filled
 * instance. As a top-level val it is initialized once, when its file facade class first loads, and
 * every reader then shares that one object, so any later write to one of its properties changes
 * the text for all of them. Properties of Strings not assigned here keep whatever Strings() gives
 * them. Most values are single strings; the few lists carry meaning in both their order and their
 * length.
 */
package ru.milaria.app.core.i18n

/** Español. */
val StringsEs: Strings = Strings().apply {
    // The 10-minute lifetime is literal text here and again in codeValidSpamHint, so a different
    // code lifetime means editing both strings.
    resetCodeHint = "El código es válido por 10 minutos y está vinculado al correo introducido."
    resetEmailFieldHint = "Introduce el correo que usaste al registrarte"
    sendCode = "Enviar código"
    enterCodeTitle = "Introduce el código"
    // The text has no trailing colon or space and is incomplete on its own; whatever places the
    // address after it has to supply the separating space.
    codeSentToPrefix = "Enviamos un código de 6 dígitos a"
    continueAction = "Continuar"
    // The same pattern applies here: "Reenviar en" only reads as a sentence once a countdown value
    // is appended after a space.
    resendInPrefix = "Reenviar en"
    resendNow = "Reenviar"
    anotherEmail = "Otro correo"
    codeValidSpamHint = "Código válido por 10 minutos · Revisa la carpeta de spam"
    newPasswordTitle = "Nueva contraseña"
    newPasswordSubtitle = "Crea una contraseña segura para tu cuenta"
    // The hint states 8 characters, the same figure as pwdRuleMinLength; the two are separate
    // literals, so a new minimum means editing both.
    newPasswordFieldHint = "Nueva contraseña (mín. 8 caracteres)"
    savePassword = "Guardar contraseña"
    // The title is already uppercase in the text itself, so it appears in capitals without any
    // case conversion.
    pwdRequirementsTitle = "REQUISITOS"
    pwdRuleMinLength = "Mínimo 8 caracteres"
    pwdRuleUppercase = "Letra mayúscula (A–Z)"
    pwdRuleDigit = "Dígito (0–9)"
    pwdRuleSpecial = "Carácter especial (!@#$…)"

    // Подтверждение email
    verifyEmailTitle = "Verifica tu correo"
    // Prefix, verifyTokensReward and suffix read "Verifica tu correo y recibe 50 tokens para
    // empezar" only when joined in that order with spaces added; none of the three carries its own
    // spacing.
    verifyEmailRewardPrefix = "Verifica tu correo y recibe"
    verifyEmailRewardSuffix = "para empezar"
    // The amount is plain text, because Strings holds no number for it, so a different reward has
    // to be retyped here.
    verifyTokensReward = "50 tokens"
    codeSentThisAddress = "Enviamos un código de 6 dígitos a esta dirección. Introdúcelo abajo."
    changeAction = "Cambiar"
    emailPrivacyNote = "El correo es necesario para iniciar sesión y recuperar el acceso a tu cuenta. No lo compartimos con terceros."
    skipVerifyLater = "Omitir, lo verificaré después"
    codeInvalidRetry = "Código incorrecto. Revisa el correo e inténtalo de nuevo."
    codeExpiredRequestNew = "El código caducó. Solicita uno nuevo."
    requestNewCode = "Solicitar nuevo"
    emailVerifiedTitle = "¡Correo verificado!"
    // This value is lowercase so that it reads naturally after a count in mid-sentence, as in "50
    // tokens".
    tokensWord = "tokens"
    freePlanActivated = "Plan gratuito activado"

    // Смена email
    changeEmailTitle = "Cambiar correo"
    changeEmailSubtitle = "Introduce una nueva dirección — enviaremos allí un código de confirmación"
    currentAddressLabel = "Dirección actual"
    newEmailFieldHint = "Nuevo correo"
    changeEmailNote = "Tras cambiar la dirección, el código anterior deja de ser válido. Se enviará un nuevo código al correo indicado."

    // Rate-limit
    tooManyAttemptsTitle = "Demasiados intentos"
    tooManyAttemptsSubtitle = "Se superó el límite de solicitudes. Inténtalo de nuevo en unos minutos."
    backToAuth = "Volver al inicio de sesión"

    // === Вход / регистрация / общее ===
    continueWithGoogle = "Continuar con Google"
    orDivider = "o"
    createShort = "Crear"
    // Joined in order with spaces, termsAgreePrefix, termsOfUseLink, andWord and privacyPolicyLink
    // read "Al continuar, aceptas los Términos de uso y Política de privacidad". The two link
    // texts are kept as entries separate from the connecting words.
    termsAgreePrefix = "Al continuar, aceptas los"
    termsOfUseLink = "Términos de uso"
    andWord = "y"
    privacyPolicyLink = "Política de privacidad"

    back = "Atrás"
    save = "Guardar"
    // Inside the apply lambda, the plain name apply resolves to the receiver's property, so this
    // line assigns text rather than calling the scope function.
    apply = "Aplicar"
    confirm = "Confirmar"
    email = "Correo"
    password = "Contraseña"
    repeatPassword = "Repite la contraseña"
    min6 = "Mínimo 6 caracteres"
    passwordsMismatch = "Las contraseñas no coinciden"

    loginTitle = "Iniciar sesión"
    loginSubtitle = "Inicia sesión en tu cuenta MilaRia"
    loginAction = "Entrar"
    forgotPassword = "¿Olvidaste la contraseña?"
    noAccount = "¿No tienes cuenta?"
    register = "Registro"
    registerSubtitle = "Crea una cuenta MilaRia"
    agreePersonalData = "Acepto el tratamiento de datos personales"
    createAccount = "Crear cuenta"
    haveAccount = "¿Ya tienes cuenta?"
    resetTitle = "Restablecer contraseña"
    resetSubtitle = "Indica tu correo — te enviaremos un enlace de recuperación"
    resetSent = "Si ese correo está registrado, le hemos enviado un mensaje."
    backToLogin = "Volver a iniciar sesión"
    sendLink = "Enviar enlace"
    twoFactorCodeTitle = "Código de dos factores"
    twoFactorCodeSubtitle = "Introduce el código de tu app de autenticación"
    code = "Código"

    // === Настройки аккаунта ===
    accountSettings = "Ajustes de la cuenta"
    verificationSent = "Correo de confirmación enviado"
    confirmEmail = "Confirmar correo"
    verified = "Verificado"
    changePassword = "Cambiar contraseña"
    passwordChanged = "Contraseña cambiada"
    currentPassword = "Contraseña actual"
    newPassword = "Nueva contraseña"
    twoFactorTitle = "Autenticación de dos factores"
    twoFactorEnabledLabel = "Activada"
    disable = "Desactivar"
    twoFactorAddSecret = "Añade el secreto a tu app de autenticación:"
    codeFromApp = "Código de la app"
    twoFactorNotEnabled = "No activada"
    enable = "Activar"

    // === Приложение: оболочка ===
    language = "Idioma"
    topUp = "Recargar"
    plans = "Planes"
    tokenPacks = "Paquetes de tokens"
    afterPayment = "Tras el pago, vuelve a la app — tu saldo se actualizará."
    buy = "Comprar"
    paymentsHistory = "Historial de pagos"
    noPayments = "Aún no hay pagos"
    noPaymentsHint = "Tus compras aparecerán aquí"
    paid = "Pagado"
    processing = "Procesando"
    error = "Error"
    // This holds the same text as canceledNeuter further down. Spanish uses "Cancelado" for both,
    // but the two keys stay separate.
    canceledMale = "Cancelado"
    checkoutFailed = "No se pudo obtener el enlace de pago"

    // === Генерация ===
    generation = "Generación"
    model = "Modelo"
    description = "Descripción"
    whatToGenerate = "Qué generar"
    negativePrompt = "Qué evitar (negativo)"
    parameters = "Parámetros"
    cost = "Costo"
    generate = "Generar"
    advancedParams = "Parámetros avanzados"
    expertMode = "Modo experto"
    // The word "Seed" is left untranslated, while the rest of the label is Spanish.
    randomSeed = "Seed aleatoria"
    resolution = "Resolución"
    aspect = "Proporción"
    manual = "Manual"
    widthLabel = "Ancho"
    heightLabel = "Alto"
    quantity = "Cantidad"
    styleUses = "Usos"
    styleTransform = "Transformación"
    createInStyle = "Crear en este estilo"
    styleLabel = "Estilo"
    // There are eleven asp labels. aspWide32 shares the text "Ancho" with widthLabel, and aspTall
    // shares "Alto" with heightLabel, even though the keys are distinct.
    aspAuto = "Auto"
    aspUltrawide = "Ultrapanorámico"
    aspWide = "Panorámico"
    aspClassic = "Clásico"
    aspLandscape = "Horizontal"
    aspWide32 = "Ancho"
    aspSquare = "Cuadrado"
    aspStandard = "Estándar"
    aspBook = "Libro"
    aspTall = "Alto"
    aspVertical = "Vertical"
    // The value ends with "#" and no space, so a number appended directly gives "Generación #12".
    generationNumPrefix = "Generación #"
    generationFailed = "La generación falló"
    paused = "En pausa"
    generating = "Generando…"
    myGenerations = "Mis generaciones"
    imagesLabel = "imágenes"
    today = "Hoy"
    yesterday = "Ayer"
    refresh = "Actualizar"
    empty = "Aún no hay nada"
    // The quoted tab name repeats the value of generation; it is copied as a literal, so renaming
    // that tab leaves this hint stale.
    emptyHint = "Genera tu primera imagen en la pestaña «Generación»"
    noPrompt = "Sin descripción"
    done = "Listo"
    canceledNeuter = "Cancelado"
    inProgress = "En proceso"

    // === Редактор ===
    editor = "Editor"
    whatToChange = "Qué cambiar"
    scale = "Escala"
    algorithm = "Algoritmo"
    pickFromGallery = "Elegir de la galería"
    takePhoto = "Tomar una foto"
    replace = "Reemplazar"
    camera = "Cámara"
    savedToGallery = "Guardado en la galería"
    saveFailed = "No se pudo guardar"
    noObjectFound = "No se encontró ningún objeto en la imagen"
    saveToGallery = "Guardar en la galería"
    maskSelectFailed = "No se pudo seleccionar el objeto — píntalo manualmente"
    selectingObject = "Seleccionando objeto…"
    autoSelect = "Selección automática (en el dispositivo)"
    descOptional = "Descripción (opcional)"
    brush = "Pincel"
    undoStroke = "Deshacer trazo"
    clear = "Borrar"
    // The unit ", px" is part of the label, so the margin fields themselves need no unit text.
    expandMargins = "Márgenes de expansión, px"
    marginTop = "Arriba"
    marginBottom = "Abajo"
    marginLeft = "Izquierda"
    marginRight = "Derecha"
    reset = "Restablecer"
    less = "Menos"
    more = "Más"

    // === Инструменты редактора ===
    toolLocalRmbg = "Quitar fondo en el dispositivo"
    toolLocalRmbgDesc = "Rápido y gratis — en tu teléfono, sin cobrar tokens"
    toolRmbg = "Quitar fondo"
    toolRmbgDesc = "Quitar el fondo de toda la imagen (en el servidor)"
    toolBrush = "Recortar con pincel"
    toolBrushDesc = "Pinta el objeto — lo mantenemos y quitamos el fondo"
    toolSam = "Recorte preciso"
    toolSamDesc = "Marca el objeto a grandes rasgos — SAM hallará los bordes exactos"
    toolRemoveObj = "Eliminar objeto"
    toolRemoveObjDesc = "Pinta una zona — el modelo la repintará"
    toolExpand = "Ampliar el encuadre"
    toolExpandDesc = "Separa los bordes — el modelo dibujará la continuación"
    toolUpscale = "Mejorar calidad"
    // The scale factors ×2 and ×4 are written into the description as literal text.
    toolUpscaleDesc = "Aumentar la resolución ×2 / ×4"
    toolEditText = "Editar por texto"
    toolEditTextDesc = "Cambiar la imagen según la descripción"

    // === Профиль/настройки ===
    profile = "Perfil"
    tokenBalance = "Saldo de tokens"
    topUpBalance = "Recargar saldo"
    theme = "Apariencia"
    themeLight = "Claro"
    themeAuto = "Auto"
    themeDark = "Oscuro"
    logout = "Cerrar sesión"

    // === Таб-бар (краткие подписи) ===
    tabHistory = "Historial"
    tabCreate = "Crear"
    tabModels = "Modelos"
    tabGallery = "Galería"
    notifications = "Notificaciones"
    subscription = "Suscripción y tokens"

    // === Галерея ===
    all = "Todas"
    favorites = "Favoritas"
    noFavorites = "No hay imágenes favoritas"

    // === Баннеры главной ===
    bannerEditorTitle = "Edita fotos"
    bannerEditorSub = "Quita el fondo, mejora, aplica filtros"
    bannerAvatarTitle = "Crea un avatar"
    bannerAvatarSub = "Genérate en cualquier estilo"
    bannerTrainTitle = "Entrena tu modelo"
    bannerTrainSub = "Modelo IA personal en ~1 h"
    bannerBadgeNew = "Nuevo"
    bannerBadgePopular = "Popular"
    bannerBadgePro = "Pro"

    // === Стили / выбор модели ===
    searchStyles = "Buscar estilos"
    readyModels = "Modelos listos"
    useAction = "Usar"
    // This value is a short form of tokensWord, meant for tight spaces such as a price next to a
    // style.
    tokensShort = "tok"
    modelNoRefImages = "Este modelo no admite imágenes de referencia"
    maxRefReached = "Límite de imágenes alcanzado"
    badgeHit = "Top"
    badgePro = "Pro"
    badgeNew = "Nuevo"

    catalogComingSoon = "Catálogo de estilos próximamente"
    // The value starts with a slash and no space, so appending it straight after a price yields a
    // form like "9/mes".
    perMonth = "/mes"
    planYours = "Tu plan"
    // "Cambiar a" is incomplete on its own and needs the plan name after it, with a space in
    // between.
    switchToPlan = "Cambiar a"
    freePrice = "Gratis"
    tokensMonthly = "tokens al mes"
    renewsLabel = "Se renueva"
    usedLabel = "Usado"
    leftLabel = "Restante"
    bonusLabel = "bono"
    popularLabel = "Popular"
    tokensDontExpire = "Los tokens no caducan y se acumulan con los mensuales"

    // === Трансформация фото ===
    modeTransform = "Aplicar a foto"
    uploadForTransform = "Sube una foto para transformar"
    applyStyleAction = "Aplicar estilo"

    needPhoto = "Sube al menos una foto"

    // === Промокоды ===
    promoCodeTitle = "Código promo"
    promoCodePlaceholder = "Ingresa el código"
    promoActivate = "Activar"
    promoActivated = "Código activado"
    enterPromoCode = "Ingresar código promo"

    // === Чат с центром поддержки ===
    statusOpen = "Abierto"
    statusAnswered = "Respondido"
    statusClosed = "Cerrado"
    supportReplyHint = "Tu respuesta…"
    supportAuthorName = "Soporte"
    // This list holds twelve lowercase month names in calendar order, starting with enero, so a
    // name's position in the list matches its month's order in the year.
    months = listOf(
        "enero", "febrero", "marzo", "abril", "mayo", "junio",
        "julio", "agosto", "septiembre", "octubre", "noviembre", "diciembre",
    )
    cancelGeneration = "Cancelar generación"
    promptLabel = "Prompt"
    // These are five stage texts, listed in the order a generation passes through them, from
    // prompt analysis to final processing.
    genStages = listOf(
        "Analizando prompt…",
        "Cargando modelo…",
        "Generando imagen…",
        "Refinando detalles…",
        "Procesamiento final…",
    )
    // Four short subjects make up this list; its length sets how many suggestions this locale
    // offers.
    promptSuggestions = listOf("Retrato", "Paisaje", "Avatar", "Arte")
    // These are three alternative placeholder sentences; each one stands alone, so any of them can
    // be shown in any order.
    promptHints = listOf(
        "Describe tu idea — la convertimos en arte",
        "Dame una escena — la creo",
        "Descríbelo — genero la imagen",
    )

    // === Настройки ===
    settingsTitle = "Ajustes"
    sectionAccount = "Cuenta"
    editProfile = "Editar"
    help = "Ayuda y soporte"
    rateApp = "Valorar la app"
    shareApp = "Compartir la app"
    // The share text embeds both the product name and a literal link, so the link travels as part
    // of this translated value.
    shareAppText = "¡Crea arte con IA en MilaRia! https://artapp.example"
    share = "Compartir"
    terms = "Términos de uso"
    privacy = "Política de privacidad"

    // === Обращения / фидбэк ===
    requestFeature = "Solicitar una función"
    supportChooseTopic = "Tema"
    supportMessageHint = "Describe tu consulta…"
    featureMessageHint = "Describe la idea o función que te gustaría ver…"
    supportSend = "Enviar"
    supportYourTickets = "Tus solicitudes"
    retry = "Reintentar"

    // === Модели / обучение ===
    myAiModels = "Mis modelos IA"
    myModelsSubtitle = "Entrena un modelo personal con tus fotos"
    trainNewModel = "Entrenar un modelo"
    statusReady = "Lista"
    statusTraining = "Entrenando"
    statusError = "Error"

    noModelsYet = "Aún no tienes modelos"
    trainTitle = "Entrenamiento del modelo"
    modelNameLabel = "Nombre del modelo"
    baseModelLabel = "Modelo base"
    // The photo range "10–20" appears only as text inside the label.
    datasetLabel = "Fotos (10–20)"
    addPhotos = "Añadir fotos"
    startTraining = "Iniciar entrenamiento"
    trainingStarted = "Entrenamiento iniciado"
    trainCostLabel = "Costo del entrenamiento"

    // === Уведомления ===
    markAllRead = "Marcar todo como leído"
    noNotifications = "Sin notificaciones"

    // === Онбординг (4 шага) ===
    onboard1Title = "De la idea a la obra maestra"
    onboard1Sub = "Crea imágenes fotorrealistas con los mejores modelos de IA"
    onboard2Title = "Edita fotos como un profesional"
    onboard2Sub = "Un kit completo de herramientas en tu teléfono"
    onboard3Title = "Filtros basados en modelos LoRA"
    onboard3Sub = "Transforma una foto en un estilo artístico con un toque"
    onboard4Title = "MilaRia AI"
    onboard4Sub = "Tu artista de IA personal"
    onboardNext = "Continuar"
    onboardSkip = "Omitir"
    onboardStart = "Empezar gratis"
    onboardTagline = "Tu artista de IA personal"
    onboardModelLabel = "FLUX Schnell"
    onboardTrainCta = "Entrena tu propio modelo LoRA con tus fotos"
    onboardFooter = "Sin tarjeta · Sin límites"
    // This list holds five tag words; "Cyberpunk" and "4K" are kept as they are rather than
    // translated.
    onboardTags = listOf("Retrato", "Chica", "Cyberpunk", "Neón", "4K")
    // This list holds six titles, and onboardFeatureDescs below also holds six. Entry i of the
    // descriptions explains entry i of the titles, for example "Quitar el fondo" matches "Recorta
    // el objeto en un segundo", so the two lists must keep the same length and order.
    onboardFeatureTitles = listOf(
        "Quitar el fondo", "Subir a 4K", "Filtros y color", "Recortar", "Retoque facial", "Inpainting",
    )
    onboardFeatureDescs = listOf(
        "Recorta el objeto en un segundo",
        "Mejora con un toque",
        "Gradación de tonos pro",
        "Cualquier formato y proporción",
        "Piel suave, mirada brillante",
        "Reemplaza parte de la imagen",
    )
    // This list holds six style names; "Cyberpunk" also appears in onboardTags with the same
    // spelling.
    onboardStyles = listOf("Anime", "Cyberpunk", "Pintura", "Retro", "Boceto", "Retrato")
    // These four perk lines name external model families verbatim, and those names are not
    // translated.
    onboardPerks = listOf(
        "Generación con FLUX, DALL·E 3, Midjourney",
        "Edición: fondo, calidad, retoque",
        "Filtros LoRA — decenas de estilos",
        "Entrenamiento con tus fotos",
    )

    // === Контент-описания (a11y) ===
    hidePassword = "Ocultar contraseña"
    showPassword = "Mostrar contraseña"
    switchTheme = "Cambiar tema"
    close = "Cerrar"

    // === Сообщения об ошибках ===
    errGeneric = "Algo salió mal. Inténtalo de nuevo."
    errNoConnection = "Sin conexión a Internet. Comprueba tu conexión."
    errBadRequest = "Solicitud incorrecta."
    errUnauthorized = "Se requiere autorización. Inicia sesión de nuevo."
    errForbidden = "Acceso denegado."
    errNotFound = "Recurso no encontrado."
    errMethod = "Método no compatible."
    errTooMany = "Demasiadas solicitudes. Inténtalo más tarde."
    errServer = "Servicio no disponible temporalmente. Inténtalo más tarde."
    // "Has recibido" is unfinished and needs an amount after it, such as the value of
    // verifyTokensReward, with a space in between.
    verifyEmailSuccessBodyPrefix = "Has recibido"
    // This label is the plain verb "Eliminar", with no object named, so it fits a short action
    // button.
    deleteNotification = "Eliminar"
}
