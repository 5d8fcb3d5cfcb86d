package ru.milaria.app.ui.settings

import ru.milaria.app.core.UrlOpener
import ru.milaria.app.core.i18n.LanguageController
import ru.milaria.app.core.i18n.Strings
import ru.milaria.app.data.referrals.ReferralsApi

/**
 * Share the app. Prefers the share text the backend returns for the active
 * language; falls back to the localised share text if that fetch fails or
 * returns a blank text.
 */
internal class ShareReferralAction(
    private val s: Strings,
    private val urlOpener: UrlOpener,
    private val referralsApi: ReferralsApi,
) {
    suspend operator fun invoke() {
        // Any failure, including the language lookup, falls back to the local text rather than
        // aborting the share.
        val invite = runCatching {
            val code = LanguageController.current().code
            referralsApi.referrals(code).shareText
        }.getOrNull()
        // A blank or whitespace-only server text counts as missing, so the user never shares an
        // empty message.
        urlOpener.share(invite?.takeIf { it.isNotBlank() } ?: s.shareAppText)
    }
}
