/*
 * Supplies the French interface text as one ready-made Strings object. A fresh Strings() is
 * created, and each text slot named below is overwritten inside apply, grouped by screen under the
 * section markers. apply hands back that same filled object, which becomes StringsFr. Entries are
 * either single strings or ordered lists, and several strings are fragments meant to be joined
 * with a number, an address or another entry to form a sentence. Any slot not assigned here keeps
 * the value that Strings() gives it.
 */
package ru.milaria.app.core.i18n

/**
 * Because this is a top-level val, the apply block runs once, when the property is initialized,
 * and every later read returns that same instance. Each name assigned inside must be a mutable
 * property of Strings, or this will not compile.
 */
val StringsFr: Strings = Strings().apply {
    // ── Сброс пароля / письма ──
    resetCodeHint = "Le code est valable 10 minutes et lié à l'adresse saisie."
    resetEmailFieldHint = "Saisissez l'e-mail utilisé à l'inscription"
    sendCode = "Envoyer le code"
    enterCodeTitle = "Saisir le code"
    // The text ends without a colon or a trailing space, so whatever shows the address must add
    // the separator itself, for example "Code à 6 chiffres envoyé à" plus a space plus the
    // address.
    codeSentToPrefix = "Code à 6 chiffres envoyé à"
    continueAction = "Continuer"
    // This follows the same prefix pattern: the remaining time is expected to follow it, and the
    // caller supplies the spacing and any unit.
    resendInPrefix = "Renvoyer dans"
    resendNow = "Renvoyer"
    anotherEmail = "Autre e-mail"
    codeValidSpamHint = "Code valable 10 minutes · Vérifiez vos spams"
    newPasswordTitle = "Nouveau mot de passe"
    newPasswordSubtitle = "Créez un mot de passe fort pour votre compte"
    newPasswordFieldHint = "Nouveau mot de passe (min. 8 caractères)"
    savePassword = "Enregistrer le mot de passe"
    pwdRequirementsTitle = "EXIGENCES"
    // The four rule labels form the checklist shown under pwdRequirementsTitle. The minimum length
    // appears both here and in newPasswordFieldHint, so changing the rule means updating both
    // texts.
    pwdRuleMinLength = "Au moins 8 caractères"
    pwdRuleUppercase = "Lettre majuscule (A–Z)"
    pwdRuleDigit = "Chiffre (0–9)"
    pwdRuleSpecial = "Caractère spécial (!@#$…)"

    // ── Подтверждение e-mail ──
    verifyEmailTitle = "Vérifiez votre e-mail"
    // Joined in the order prefix, verifyTokensReward, suffix with single spaces, the three entries
    // give "Vérifiez votre e-mail et recevez 50 jetons pour démarrer". The amount sits in its own
    // entry, so only verifyTokensReward needs editing to change it.
    verifyEmailRewardPrefix = "Vérifiez votre e-mail et recevez"
    verifyEmailRewardSuffix = "pour démarrer"
    verifyTokensReward = "50 jetons"
    codeSentThisAddress = "Nous avons envoyé un code à 6 chiffres à cette adresse. Saisissez-le ci-dessous."
    changeAction = "Modifier"
    emailPrivacyNote = "L'e-mail est nécessaire pour vous connecter et récupérer l'accès à votre compte. Nous ne le partageons pas avec des tiers."
    skipVerifyLater = "Ignorer, je vérifierai plus tard"
    codeInvalidRetry = "Code incorrect. Vérifiez l'e-mail et réessayez."
    // These two entries report different outcomes. A wrong code asks the user to try again, while
    // an expired code points to requestNewCode instead.
    codeExpiredRequestNew = "Code expiré. Demandez-en un nouveau."
    requestNewCode = "Demander un nouveau"
    emailVerifiedTitle = "E-mail vérifié !"
    tokensWord = "jetons"
    freePlanActivated = "Forfait gratuit activé"
    changeEmailTitle = "Modifier l'e-mail"
    changeEmailSubtitle = "Saisissez une nouvelle adresse — nous y enverrons un code de confirmation"
    currentAddressLabel = "Adresse actuelle"
    newEmailFieldHint = "Nouvel e-mail"
    changeEmailNote = "Après le changement d'adresse, l'ancien code devient invalide. Un nouveau code sera envoyé à l'e-mail indiqué."
    tooManyAttemptsTitle = "Trop de tentatives"
    tooManyAttemptsSubtitle = "Limite de requêtes dépassée. Réessayez dans quelques minutes."
    backToAuth = "Retour à la connexion"

    // ── Способы входа ──
    continueWithGoogle = "Continuer avec Google"
    orDivider = "ou"
    createShort = "Créer"
    // Joined with spaces in the order prefix, termsOfUseLink, andWord, privacyPolicyLink, these
    // give "En continuant, vous acceptez les Conditions d'utilisation et Politique de
    // confidentialité". The two link texts are separate entries, which lets a screen render each
    // one apart from the plain words around it.
    termsAgreePrefix = "En continuant, vous acceptez les"
    termsOfUseLink = "Conditions d'utilisation"
    andWord = "et"
    privacyPolicyLink = "Politique de confidentialité"

    // ── Экраны аутентификации ──
    back = "Retour"
    save = "Enregistrer"
    apply = "Appliquer"
    confirm = "Confirmer"
    email = "E-mail"
    password = "Mot de passe"
    repeatPassword = "Répétez le mot de passe"
    min6 = "Au moins 6 caractères"
    passwordsMismatch = "Les mots de passe ne correspondent pas"
    loginTitle = "Connexion"
    loginSubtitle = "Connectez-vous à votre compte MilaRia"
    loginAction = "Se connecter"
    forgotPassword = "Mot de passe oublié ?"
    noAccount = "Pas de compte ?"
    register = "Inscription"
    registerSubtitle = "Créez un compte MilaRia"
    agreePersonalData = "J'accepte le traitement des données personnelles"
    createAccount = "Créer un compte"
    haveAccount = "Vous avez déjà un compte ?"
    resetTitle = "Réinitialiser le mot de passe"
    resetSubtitle = "Indiquez votre e-mail — nous enverrons un lien de récupération"
    // The wording stays conditional, so the message reads the same whether or not the address is
    // registered.
    resetSent = "Si cet e-mail est enregistré, nous lui avons envoyé un message."
    backToLogin = "Retour à la connexion"
    sendLink = "Envoyer le lien"
    twoFactorCodeTitle = "Code à deux facteurs"
    twoFactorCodeSubtitle = "Saisissez le code de votre application d'authentification"
    code = "Code"

    // ── Настройки аккаунта ──
    accountSettings = "Paramètres du compte"
    verificationSent = "E-mail de confirmation envoyé"
    confirmEmail = "Confirmer l'e-mail"
    verified = "Vérifié"
    changePassword = "Changer le mot de passe"
    passwordChanged = "Mot de passe modifié"
    currentPassword = "Mot de passe actuel"
    newPassword = "Nouveau mot de passe"
    twoFactorTitle = "Authentification à deux facteurs"
    twoFactorEnabledLabel = "Activée"
    disable = "Désactiver"
    twoFactorAddSecret = "Ajoutez le secret à votre application d'authentification :"
    codeFromApp = "Code de l'application"
    twoFactorNotEnabled = "Non activée"
    enable = "Activer"
    language = "Langue"

    // ── Баланс / оплата ──
    topUp = "Recharge"
    plans = "Forfaits"
    tokenPacks = "Packs de jetons"
    afterPayment = "Après le paiement, revenez dans l'application — le solde sera mis à jour."
    buy = "Acheter"
    paymentsHistory = "Historique des paiements"
    noPayments = "Aucun paiement pour l'instant"
    noPaymentsHint = "Vos achats apparaîtront ici"
    paid = "Payé"
    processing = "En cours"
    error = "Erreur"
    // canceledMale and canceledNeuter hold the identical French text "Annulé". Because they are
    // separate keys, editing one leaves the other unchanged.
    canceledMale = "Annulé"
    checkoutFailed = "Impossible d'obtenir le lien de paiement"

    // ── Генерация ──
    generation = "Génération"
    model = "Modèle"
    description = "Description"
    whatToGenerate = "Que générer"
    negativePrompt = "À éviter (négatif)"
    parameters = "Paramètres"
    cost = "Coût"
    generate = "Générer"
    advancedParams = "Paramètres avancés"
    expertMode = "Mode expert"
    randomSeed = "Seed aléatoire"
    resolution = "Résolution"
    aspect = "Proportions"
    manual = "Manuel"
    widthLabel = "Largeur"
    heightLabel = "Hauteur"
    quantity = "Quantité"
    styleUses = "Utilisations"
    styleTransform = "Transformation"
    createInStyle = "Créer dans ce style"
    styleLabel = "Style"
    // These aspect-ratio labels are names only and carry no ratio values. Matching each label to
    // its shape happens wherever these entries are read.
    aspAuto = "Auto"
    aspUltrawide = "Ultra-large"
    aspWide = "Écran large"
    aspClassic = "Classique"
    aspLandscape = "Paysage"
    aspWide32 = "Large"
    aspSquare = "Carré"
    aspStandard = "Standard"
    aspBook = "Portrait livre"
    aspTall = "Haut"
    aspVertical = "Vertical"
    // The text ends in "#" with no space, so a number appended directly yields "Génération #12".
    generationNumPrefix = "Génération #"
    generationFailed = "Échec de la génération"
    paused = "En pause"
    generating = "Génération…"

    // ── История ──
    myGenerations = "Mes générations"
    imagesLabel = "images"
    today = "Aujourd'hui"
    yesterday = "Hier"
    refresh = "Actualiser"
    empty = "Rien pour l'instant"
    emptyHint = "Générez votre première image dans l'onglet « Génération »"
    noPrompt = "Sans description"
    done = "Terminé"
    canceledNeuter = "Annulé"
    inProgress = "En cours"

    // ── Редактор ──
    editor = "Éditeur"
    whatToChange = "Que modifier"
    scale = "Échelle"
    algorithm = "Algorithme"
    pickFromGallery = "Choisir dans la galerie"
    takePhoto = "Prendre une photo"
    replace = "Remplacer"
    camera = "Caméra"
    savedToGallery = "Enregistré dans la galerie"
    saveFailed = "Échec de l'enregistrement"
    noObjectFound = "Aucun objet trouvé sur l'image"
    saveToGallery = "Enregistrer dans la galerie"
    maskSelectFailed = "Impossible de sélectionner l'objet — peignez-le manuellement"
    selectingObject = "Sélection de l'objet…"
    autoSelect = "Sélection auto (sur l'appareil)"
    descOptional = "Description (facultatif)"
    brush = "Pinceau"
    undoStroke = "Annuler le trait"
    clear = "Effacer"
    // The ", px" suffix tells the user that the four margin fields, marginTop through marginRight,
    // take pixel values.
    expandMargins = "Marges d'extension, px"
    marginTop = "Haut"
    marginBottom = "Bas"
    marginLeft = "Gauche"
    marginRight = "Droite"
    reset = "Réinitialiser"
    less = "Moins"
    more = "Plus"

    // ── Инструменты (общие) ──
    toolLocalRmbg = "Supprimer le fond sur l'appareil"
    toolLocalRmbgDesc = "Rapide et gratuit — directement sur le téléphone, sans jetons"
    toolRmbg = "Supprimer le fond"
    toolRmbgDesc = "Supprimer le fond de toute l'image (sur le serveur)"
    toolBrush = "Découper au pinceau"
    toolBrushDesc = "Peignez l'objet — on le garde et on retire le fond"
    toolSam = "Découpe précise"
    toolSamDesc = "Marquez grossièrement l'objet — SAM trouvera les bords exacts"
    toolRemoveObj = "Supprimer un objet"
    toolRemoveObjDesc = "Peignez une zone — le modèle la redessinera"
    toolExpand = "Étendre le cadre"
    toolExpandDesc = "Écartez les bords — le modèle dessinera la suite"
    toolUpscale = "Améliorer la qualité"
    toolUpscaleDesc = "Augmenter la résolution ×2 / ×4"
    toolEditText = "Modifier par texte"
    toolEditTextDesc = "Modifier l'image selon la description"

    // ── Профиль ──
    profile = "Profil"
    tokenBalance = "Solde de jetons"
    topUpBalance = "Recharger le solde"
    theme = "Apparence"
    themeLight = "Clair"
    themeAuto = "Auto"
    themeDark = "Sombre"
    logout = "Se déconnecter"

    // ── Навигация и шаблон ──
    tabHistory = "Historique"
    tabCreate = "Créer"
    tabModels = "Modèles"
    tabGallery = "Galerie"
    notifications = "Notifications"
    subscription = "Abonnement et jetons"

    // ── Галерея ──
    all = "Tous"
    favorites = "Favoris"
    noFavorites = "Aucune image favorite"

    // ── Главная: баннеры ──
    bannerEditorTitle = "Retouche photo"
    // The banner and onboarding texts address the user informally ("Crée", "ton"), while the
    // authentication and account texts use "vous". New entries should follow the form used by
    // their neighbours in the same section.
    bannerEditorSub = "Supprime le fond, améliore, applique des filtres"
    bannerAvatarTitle = "Crée un avatar"
    bannerAvatarSub = "Génère-toi dans n'importe quel style"
    bannerTrainTitle = "Entraîne ton modèle"
    bannerTrainSub = "Modèle IA personnel en ~1 h"
    bannerBadgeNew = "Nouveau"
    bannerBadgePopular = "Populaire"
    bannerBadgePro = "Pro"

    // ── Каталог стилей ──
    searchStyles = "Rechercher des styles"
    readyModels = "Modèles prêts"
    useAction = "Utiliser"
    // This is the abbreviated unit for tight spaces, while tokensWord holds the full plural
    // "jetons".
    tokensShort = "tok"
    modelNoRefImages = "Ce modèle ne prend pas en charge les images de référence"
    maxRefReached = "Limite d'images atteinte"
    badgeHit = "Top"
    badgePro = "Pro"
    badgeNew = "Nouveau"
    catalogComingSoon = "Catalogue de styles bientôt disponible"
    // The text starts with "/", so it attaches straight after a price with no space, as in "9,99
    // €/mois".
    perMonth = "/mois"

    // ── Тарифы ──
    planYours = "Votre forfait"
    // The text stops at "à", so a plan name is expected to follow it.
    switchToPlan = "Passer à"
    freePrice = "Gratuit"
    // This reads as a unit placed after a count, for example "100 jetons / mois".
    tokensMonthly = "jetons / mois"
    renewsLabel = "Renouvelé"
    usedLabel = "Utilisé"
    leftLabel = "Restant"
    bonusLabel = "bonus"
    popularLabel = "Populaire"
    tokensDontExpire = "Les jetons n'expirent pas et s'ajoutent aux jetons mensuels"

    // ── Редактор картин ──
    modeTransform = "Appliquer à une photo"
    uploadForTransform = "Charge une photo à transformer"
    applyStyleAction = "Appliquer le style"
    needPhoto = "Charge au moins une photo"

    // ── Промокод ──
    promoCodeTitle = "Code promo"
    promoCodePlaceholder = "Saisis le code"
    promoActivate = "Activer"
    promoActivated = "Code activé"
    enterPromoCode = "Saisir un code promo"

    // ── Поддержка ──
    statusOpen = "Ouvert"
    statusAnswered = "Répondu"
    statusClosed = "Fermé"
    supportReplyHint = "Votre réponse…"
    supportAuthorName = "Support"

    // ── Месяцы ──
    months = listOf("janvier", "février", "mars", "avril", "mai", "juin",
        "juillet", "août", "septembre", "octobre", "novembre", "décembre")

    // ── Статическая генерация (счётчик и этапы) ──
    cancelGeneration = "Annuler la génération"
    promptLabel = "Prompt"
    // The list holds five stage captions in display order. A caller stepping through them by index
    // sees "Analyse du prompt…" first and "Traitement final…" last, and adding or removing entries
    // changes how many stages can be shown.
    genStages = listOf(
        "Analyse du prompt…",
        "Chargement du modèle…",
        "Génération de l'image…",
        "Affinage des détails…",
        "Traitement final…"
    )
    // The list holds four short suggestion labels, while promptHints below holds three alternative
    // phrasings of the same invitation to describe an image.
    promptSuggestions = listOf("Portrait", "Paysage", "Avatar", "Art")
    promptHints = listOf(
        "Décris ton idée — on en fait de l'art",
        "Donne-moi une scène — je la crée",
        "Décris — je génère l'image"
    )

    // ── Настройки ──
    settingsTitle = "Paramètres"
    sectionAccount = "Compte"
    editProfile = "Modifier"
    help = "Aide et support"
    rateApp = "Noter l'application"
    shareApp = "Partager l'application"
    shareAppText = "Crée de l'art IA avec MilaRia ! https://artstudio.example"
    share = "Partager"
    terms = "Conditions d'utilisation"
    privacy = "Politique de confidentialité"

    // ── Поддержка ──
    requestFeature = "Proposer une fonction"
    supportChooseTopic = "Sujet"
    supportMessageHint = "Décrivez votre question…"
    featureMessageHint = "Décrivez l'idée ou la fonction souhaitée…"
    supportSend = "Envoyer"
    supportYourTickets = "Vos demandes"
    retry = "Réessayer"

    // ── Свои модели ──
    myAiModels = "Mes modèles IA"
    myModelsSubtitle = "Entraîne un modèle perso à partir de tes photos"
    trainNewModel = "Entraîner un modèle"
    statusReady = "Prête"
    statusTraining = "En cours"
    statusError = "Erreur"
    noModelsYet = "Vous n'avez pas encore de modèles"
    trainTitle = "Entraînement du modèle"
    modelNameLabel = "Nom du modèle"
    baseModelLabel = "Modèle de base"
    // The range "10–20" is only displayed text, and nothing in this object checks how many photos
    // are picked.
    datasetLabel = "Photos (10–20)"
    addPhotos = "Ajouter des photos"
    startTraining = "Lancer l'entraînement"
    trainingStarted = "Entraînement lancé"
    trainCostLabel = "Coût de l'entraînement"

    // ── Уведомления ──
    markAllRead = "Tout marquer comme lu"
    noNotifications = "Aucune notification"

    // ── Онбординг ──
    onboard1Title = "De l'idée au chef-d'œuvre"
    onboard1Sub = "Crée des images photoréalistes avec les meilleurs modèles IA"
    onboard2Title = "Retouche tes photos comme un pro"
    onboard2Sub = "Une boîte à outils complète dans ton téléphone"
    onboard3Title = "Filtres basés sur les modèles LoRA"
    onboard3Sub = "Transforme une photo en style artistique en un geste"
    onboard4Title = "MilaRia AI"
    onboard4Sub = "Ton artiste IA personnel"
    onboardNext = "Continuer"
    onboardSkip = "Passer"
    onboardStart = "Commencer gratuitement"
    onboardTagline = "Ton artiste IA personnel"
    onboardModelLabel = "FLUX Schnell"
    onboardTrainCta = "Entraîne ton propre modèle LoRA sur tes photos"
    onboardFooter = "Sans carte · Sans limites"
    // The list holds five sample tags, separate from the six style names in onboardStyles.
    onboardTags = listOf("Portrait", "Fille", "Cyberpunk", "Néon", "4K")
    // These six titles pair by index with the six onboardFeatureDescs below, so index 0 "Supprimer
    // le fond" goes with "Détoure le sujet en une seconde". Inserting into one list without the
    // other shifts every later pairing.
    onboardFeatureTitles = listOf(
        "Supprimer le fond", "Passer en 4K", "Filtres et couleur",
        "Recadrer", "Retouche du visage", "Inpainting"
    )
    onboardFeatureDescs = listOf(
        "Détoure le sujet en une seconde", "Améliore en un geste",
        "Étalonnage pro des tons", "Tout format et ratio",
        "Peau lisse, regard éclatant", "Remplace une partie de l'image"
    )
    onboardStyles = listOf("Anime", "Cyberpunk", "Peinture", "Rétro", "Croquis", "Portrait")
    // The list holds four benefit lines, each a short phrase rather than a sentence, and the lines
    // are shown in list order.
    onboardPerks = listOf(
        "Génération avec FLUX, DALL·E 3, Midjourney",
        "Édition : fond, qualité, retouche",
        "Filtres LoRA — des dizaines de styles",
        "Entraînement sur tes photos"
    )

    // ── Описания (a11y) ──
    hidePassword = "Masquer le mot de passe"
    // showPassword and hidePassword describe opposite states of one control, so a toggle is
    // expected to swap between them rather than use either one alone.
    showPassword = "Afficher le mot de passe"
    switchTheme = "Changer de thème"
    close = "Fermer"

    // ── Ошибки ──
    errGeneric = "Une erreur s'est produite. Veuillez réessayer."
    // Apart from errGeneric, each error text names one failure condition. errNoConnection,
    // errUnauthorized, errTooMany and errServer also tell the user what to do next.
    errNoConnection = "Pas de connexion Internet. Vérifiez votre connexion."
    errBadRequest = "Requête incorrecte."
    errUnauthorized = "Autorisation requise. Veuillez vous reconnecter."
    errForbidden = "Accès refusé."
    errNotFound = "Ressource introuvable."
    errMethod = "Méthode non prise en charge."
    errTooMany = "Trop de requêtes. Réessayez plus tard."
    errServer = "Service temporairement indisponible. Réessayez plus tard."
    // This is another fragment that ends mid-sentence, with an amount expected after it. Followed
    // by verifyTokensReward, it reads "Vous avez reçu 50 jetons".
    verifyEmailSuccessBodyPrefix = "Vous avez reçu"
    deleteNotification = "Supprimer"
}
