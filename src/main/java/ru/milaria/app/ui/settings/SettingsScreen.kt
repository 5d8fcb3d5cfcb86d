package ru.milaria.app.ui.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material.icons.outlined.AccountBalanceWallet
import androidx.compose.material.icons.outlined.AlternateEmail
import androidx.compose.material.icons.outlined.Headset
import androidx.compose.material.icons.outlined.HelpOutline
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Language
import androidx.compose.material.icons.outlined.Palette
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.PictureAsPdf
import androidx.compose.material.icons.outlined.Send
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import ru.milaria.app.core.EnvInfo
import ru.milaria.app.core.UrlOpener
import ru.milaria.app.core.i18n.AppLanguage
import ru.milaria.app.core.i18n.LanguageController
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.data.auth.AuthRepository
import ru.milaria.app.data.local.AppSettings
import ru.milaria.app.data.referrals.ReferralsApi
import ru.milaria.app.ui.components.StackScaffold
import ru.milaria.app.ui.generate.ExpertModeController
import ru.milaria.app.ui.theme.ThemeController
import ru.milaria.app.ui.theme.ThemeMode

/**
 * Singleton screen with no constructor arguments, so every dependency is pulled from Koin inside
 * Content and the same instance is reused on each push.
 */
object SettingsScreen : Screen {

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun Content() {
        val nav = LocalNavigator.currentOrThrow
        val auth = koinInject<AuthRepository>()
        // me is null until the account is loaded or when signed out. Every use below falls back: a
        // dash for the email, 0 credits, and a signed-out flag for the account actions.
        val me by auth.me.collectAsState()
        val settings = koinInject<AppSettings>()
        val urlOpener = koinInject<UrlOpener>()
        val referralsApi = koinInject<ReferralsApi>()
        val scope = rememberCoroutineScope()
        val env = koinInject<EnvInfo>()
        val s = LocalStrings.current
        val cs = MaterialTheme.colorScheme
        // Language, theme and expert mode live in global controllers. Collecting them here means a
        // change made from the dialogs below, or from anywhere else, recomposes this screen.
        val currentLanguage by LanguageController.language.collectAsState()
        val currentTheme by ThemeController.mode.collectAsState()
        val expertMode by ExpertModeController.enabled.collectAsState()
        // Seeded once from settings on first composition. remember has no key, so a change to the
        // stored value made elsewhere is not picked up while this screen stays composed.
        var notifs by remember { mutableStateOf(settings.notificationsEnabled) }
        var langOpen by remember { mutableStateOf(false) }
        var themeOpen by remember { mutableStateOf(false) }

        StackScaffold(title = s.settingsTitle, onBack = { nav.pop() }) { padding ->
            Column(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState())) {
                SectionHeader(s.profileSection)
                ListItem(
                    headlineContent = { Text(me?.email ?: "—") },
                    leadingContent = { Icon(Icons.Outlined.Person, null) },
                )
                ListItem(
                    headlineContent = { Text(s.creditsBadge(me?.balanceCredits ?: 0)) },
                    supportingContent = { Text(s.onWeb) },
                    leadingContent = { Icon(Icons.Outlined.AccountBalanceWallet, null) },
                )

                HorizontalDivider(modifier = Modifier.padding(vertical = dimensions.sp4))
                SectionHeader(s.interfaceSection)
                ClickableCard(
                    title = s.appLanguageTitle,
                    subtitle = currentLanguage.label(),
                    leading = { Icon(Icons.Outlined.Language, null, tint = cs.primary) },
                    trailing = { Icon(Icons.Filled.ChevronRight, null, tint = cs.onSurfaceVariant) },
                    onClick = { langOpen = true },
                )
                Spacer(Modifier.height(dimensions.sp3))
                ClickableCard(
                    title = s.theme,
                    subtitle = when (currentTheme) {
                        ThemeMode.System -> s.themeSystem
                        ThemeMode.Light -> s.themeLight
                        ThemeMode.Dark -> s.themeDark
                    },
                    leading = { Icon(Icons.Outlined.Palette, null, tint = cs.primary) },
                    trailing = { Icon(Icons.Filled.ChevronRight, null, tint = cs.onSurfaceVariant) },
                    onClick = { themeOpen = true },
                )

                HorizontalDivider(modifier = Modifier.padding(vertical = dimensions.sp4))
                SectionHeader(s.modeSection)
                ListItem(
                    headlineContent = { Text(s.expertMode) },
                    supportingContent = { Text(s.expertModeSubtitle) },
                    trailingContent = {
                        Switch(
                            checked = expertMode,
                            onCheckedChange = { ExpertModeController.set(it) },
                            colors = SwitchDefaults.colors(checkedTrackColor = cs.primary),
                        )
                    },
                )

                HorizontalDivider(modifier = Modifier.padding(vertical = dimensions.sp4))
                SectionHeader(s.aboutSection)
                ListItem(
                    headlineContent = { Text(s.version(env.versionName)) },
                    leadingContent = { Icon(Icons.Outlined.Info, null) },
                )
                ListItem(
                    headlineContent = { Text(s.instagram) },
                    leadingContent = { Icon(Icons.Outlined.AlternateEmail, null, tint = cs.primary) },
                    trailingContent = { Icon(Icons.Filled.OpenInNew, null, tint = cs.onSurfaceVariant) },
                    modifier = Modifier.clickable { urlOpener.openUrl("https://instagram.com/sampleapp") },
                )
                ListItem(
                    headlineContent = { Text(s.telegramBot) },
                    leadingContent = { Icon(Icons.Outlined.Send, null, tint = cs.primary) },
                    trailingContent = { Icon(Icons.Filled.OpenInNew, null, tint = cs.onSurfaceVariant) },
                    modifier = Modifier.clickable { urlOpener.openUrl("https://t.me/sampleapp_bot") },
                )
                ListItem(
                    headlineContent = { Text(s.help) },
                    supportingContent = { Text("docs.sampleapp.example") },
                    leadingContent = { Icon(Icons.Outlined.HelpOutline, null, tint = cs.primary) },
                    trailingContent = { Icon(Icons.Filled.OpenInNew, null, tint = cs.onSurfaceVariant) },
                    modifier = Modifier.clickable { urlOpener.openUrl("https://docs.sampleapp.example") },
                )
                ListItem(
                    headlineContent = { Text(s.support) },
                    leadingContent = { Icon(Icons.Outlined.Headset, null, tint = cs.primary) },
                    trailingContent = { Icon(Icons.Filled.OpenInNew, null, tint = cs.onSurfaceVariant) },
                    modifier = Modifier.clickable { urlOpener.openUrl("https://sampleapp.example/social/telegram-chat/") },
                )

                HorizontalDivider(modifier = Modifier.padding(vertical = dimensions.sp4))
                SectionHeader(s.legalSection)
                ListItem(
                    headlineContent = { Text(s.terms) },
                    leadingContent = { Icon(Icons.Outlined.PictureAsPdf, null, tint = cs.primary) },
                    trailingContent = { Icon(Icons.Filled.OpenInNew, null, tint = cs.onSurfaceVariant) },
                    modifier = Modifier.clickable { urlOpener.openUrl("https://sampleapp.example/social/terms/") },
                )
                ListItem(
                    headlineContent = { Text(s.privacy) },
                    leadingContent = { Icon(Icons.Outlined.PictureAsPdf, null, tint = cs.primary) },
                    trailingContent = { Icon(Icons.Filled.OpenInNew, null, tint = cs.onSurfaceVariant) },
                    modifier = Modifier.clickable { urlOpener.openUrl("https://sampleapp.example/social/privacy/") },
                )
                ListItem(
                    headlineContent = { Text(s.consent) },
                    leadingContent = { Icon(Icons.Outlined.PictureAsPdf, null, tint = cs.primary) },
                    trailingContent = { Icon(Icons.Filled.OpenInNew, null, tint = cs.onSurfaceVariant) },
                    modifier = Modifier.clickable { urlOpener.openUrl("https://sampleapp.example/social/consent/") },
                )

                HorizontalDivider(modifier = Modifier.padding(vertical = dimensions.sp4))
                SectionHeader(s.notificationsSection)
                // The switch writes both the local state, so the UI flips at once, and the
                // persisted setting. Dropping either leaves the switch and storage out of step.
                ListItem(
                    headlineContent = { Text(s.pushNotifications) },
                    trailingContent = {
                        Switch(
                            checked = notifs,
                            onCheckedChange = { v ->
                                notifs = v
                                settings.notificationsEnabled = v
                            },
                            colors = SwitchDefaults.colors(checkedTrackColor = cs.primary),
                        )
                    },
                )

                HorizontalDivider(modifier = Modifier.padding(vertical = dimensions.sp4))
                SectionHeader(s.referralGiftSection)
                // The code is written twice, in `code` for display and in the apply call. Both
                // copies must be changed together.
                ReferralActionRow(
                    title = s.actionCashbackTitle,
                    code = "CASHBACK10",
                    onClick = {
                        scope.launch {
                            // Failures are ignored; the row stays usable.
                            runCatching { referralsApi.apply("CASHBACK10") }
                        }
                    },
                )
                // Same fire-and-forget handling as the row above. The scope belongs to this
                // composition, so leaving the screen cancels a request still in flight.
                ReferralActionRow(
                    title = s.getGiftCreditsLabel,
                    code = "FRIEND3",
                    onClick = {
                        scope.launch {
                            runCatching { referralsApi.apply("FRIEND3") }
                        }
                    },
                )

                HorizontalDivider(modifier = Modifier.padding(vertical = dimensions.sp4))
                // Only the signed-in state is passed down, not the user object.
                SettingsAccountActions(me != null, nav, auth)

                HorizontalDivider(modifier = Modifier.padding(vertical = dimensions.sp4))
                Text(
                    text = s.unofficialDisclaimer,
                    style = MaterialTheme.typography.bodySmall,
                    color = cs.onSurfaceVariant,
                    modifier = Modifier.padding(
                        horizontal = dimensions.screenHorizontal,
                        vertical = dimensions.sp4,
                    ),
                )
            }
        }

        // Dialogs sit outside the scaffold and show only while their flag is set. There is no
        // confirm button because picking an option applies it and closes the dialog in one step.
        if (langOpen) {
            AlertDialog(
                onDismissRequest = { langOpen = false },
                title = { Text(s.appLanguageTitle) },
                text = {
                    Column {
                        // Driven by AppLanguage.entries, so a new language shows up here without
                        // edits, in declaration order.
                        AppLanguage.entries.forEach { lang ->
                            Row(
                                Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // The row and the radio button each have their own click
                                        // handler, and both apply the choice and close. Keep the
                                        // two in sync so tapping either target behaves the same.
                                        LanguageController.set(lang)
                                        langOpen = false
                                    }
                                    .padding(vertical = 12.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                RadioButton(
                                    selected = currentLanguage == lang,
                                    onClick = {
                                        LanguageController.set(lang)
                                        langOpen = false
                                    },
                                )
                                Text(lang.label(), Modifier.padding(start = 8.dp))
                            }
                        }
                    }
                },
                confirmButton = {},
            )
        }

        // Same pattern as the language dialog: a selection applies immediately and closes, and
        // dismissing leaves the theme unchanged.
        if (themeOpen) {
            AlertDialog(
                onDismissRequest = { themeOpen = false },
                title = { Text(s.theme) },
                text = {
                    Column {
                        // Unlike the language list, this one is written by hand. A new ThemeMode
                        // has to be added here as well as in the subtitle `when` above, and this
                        // order is the order shown.
                        listOf(
                            ThemeMode.System to s.themeSystem,
                            ThemeMode.Light to s.themeLight,
                            ThemeMode.Dark to s.themeDark,
                        ).forEach { (m, label) ->
                            Row(
                                Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // The row click and the radio button click must do the
                                        // same thing, as in the language dialog.
                                        ThemeController.set(m)
                                        themeOpen = false
                                    }
                                    .padding(vertical = 12.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                RadioButton(
                                    selected = currentTheme == m,
                                    onClick = {
                                        ThemeController.set(m)
                                        themeOpen = false
                                    },
                                )
                                Text(label, Modifier.padding(start = 8.dp))
                            }
                        }
                    }
                },
                confirmButton = {},
            )
        }
    }
}
