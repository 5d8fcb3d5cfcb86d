/*
 * Renders the navigation part of settings as a fixed sequence of rows separated by dividers, where
 * each row click either pushes a screen onto the Voyager navigator, hands a store link to the URL
 * opener, or launches the referral share action in the given coroutine scope. Dependencies come in
 * through the constructor, except the app status, which is injected from Koin during composition.
 * Calling the instance composes the rows, so it must run inside a composable context.
 */
package ru.milaria.app.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.HelpOutline
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material.icons.filled.Redeem
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import cafe.adriel.voyager.navigator.Navigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import ru.milaria.app.core.AppStatus
import ru.milaria.app.core.UrlOpener
import ru.milaria.app.core.i18n.Strings
import ru.milaria.app.data.referrals.ReferralsApi
import ru.milaria.app.ui.account.AccountSettingsScreen
import ru.milaria.app.ui.billing.SubscriptionScreen
import ru.milaria.app.ui.legal.LegalScreen
import ru.milaria.app.ui.models.MyModelsScreen
import ru.milaria.app.ui.promo.PromoScreen
import ru.milaria.app.ui.support.SupportScreen
import ru.milaria.app.ui.theme.AppTheme

internal class SettingsNavigationRows(
    private val strings: Strings,
    private val navigator: Navigator,
    private val colorScheme: ColorScheme,
    private val urlOpener: UrlOpener,
    private val scope: CoroutineScope,
    private val referralsApi: ReferralsApi,
) {
  @Composable
  operator fun invoke() {
    SettingsRow(Icons.Filled.CreditCard, AppTheme.colors.success, strings.subscription) {
        navigator.push(SubscriptionScreen) }
    Divider()
    // Status is looked up on each composition, and collecting its features flow as state
    // recomposes this section when the flags change, so the training row appears or disappears
    // without reopening settings.
    val status = koinInject<AppStatus>()
    val features by status.features.collectAsState()
    // Model training entry is shown only when the backend enables the feature
    if (features.loraTraining) {
      SettingsRow(Icons.Filled.AutoAwesome, colorScheme.primary, strings.myAiModels) {
        navigator.push(MyModelsScreen)}
      Divider()
    }
    SettingsRow(Icons.Filled.AccountCircle, colorScheme.primary, strings.accountSettings) {
        navigator.push(AccountSettingsScreen) }
    Divider()
    SettingsRow(Icons.AutoMirrored.Filled.HelpOutline, AppTheme.colors.info, strings.help) {
        navigator.push(SupportScreen(false)) }
    Divider()
    SettingsRow(Icons.Filled.Star, AppTheme.colors.amber, strings.rateApp) {
        urlOpener.open("market://details?id=ru.milaria.app")}
    Divider()
    SettingsRow(Icons.Filled.Share, colorScheme.primary, strings.shareApp) {
        // A new share action is built on each click and run inside the scope, so the click lambda
        // itself does not wait for it; strings, opener and API are passed through unchanged.
        scope.launch { ShareReferralAction(strings, urlOpener, referralsApi)() }}
    Divider()
    SettingsRow(Icons.Filled.Redeem, AppTheme.colors.success, strings.enterPromoCode) {
        navigator.push(PromoScreen)}
    Divider()
    SettingsRow(Icons.Filled.Description, colorScheme.onSurfaceVariant, strings.terms) {
        // The string key and the localized title set this row apart from the privacy row, which
        // pushes the same screen type.
        navigator.push(LegalScreen("terms", strings.terms)) }
    Divider()
    SettingsRow(Icons.Filled.Shield, colorScheme.onSurfaceVariant, strings.privacy) {
        navigator.push(LegalScreen("privacy", strings.privacy))}
    Divider()
    SettingsRow(Icons.Filled.Lightbulb, Color(0xFFF97316), strings.requestFeature) {
        // Reuses the support screen with true, where the help row passes false.
        navigator.push(SupportScreen(true))}
  }
}
