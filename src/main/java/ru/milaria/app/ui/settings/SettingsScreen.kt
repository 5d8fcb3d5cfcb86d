/*
 * Builds the settings screen. It reads the signed-in account from the auth repository, collects
 * language, theme and expert-mode state from global controllers, and keeps notification and
 * panel-open flags in remembered state. It lays all of this out in one scrolling column: profile
 * and balance, the settings rows, the navigation rows, logout and the app version. The helper
 * composables below draw the rows, switches and chips. The switches write their changes either to
 * the injected settings or to a controller.
 */
package ru.milaria.app.ui.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.outlined.AccountBalanceWallet
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import org.koin.compose.koinInject
import ru.milaria.app.core.EnvInfo
import ru.milaria.app.core.UrlOpener
import ru.milaria.app.core.formatTokens
import ru.milaria.app.core.i18n.LanguageController
import ru.milaria.app.core.i18n.LocalStrings
import ru.milaria.app.data.auth.AuthRepository
import ru.milaria.app.data.local.AppSettings
import ru.milaria.app.data.push.PushRegistrar
import ru.milaria.app.data.referrals.ReferralsApi
import ru.milaria.app.ui.billing.SubscriptionScreen
import ru.milaria.app.ui.components.StackScaffold
import ru.milaria.app.ui.generate.ExpertModeController
import ru.milaria.app.ui.theme.ThemeController
import ru.milaria.app.ui.theme.ThemeMode

/**
 * The screen is a single object with no arguments, so everything it shows comes from injected
 * services and remembered state.
 */
object SettingsScreen : Screen {

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun Content() {
        val nav = LocalNavigator.currentOrThrow
        val auth = koinInject<AuthRepository>()
        // me is null until the account is loaded or when signed out. Every use below falls back: a
        // dash for the email and 0 tokens.
        val me by auth.me.collectAsState()
        val settings = koinInject<AppSettings>()
        val urlOpener = koinInject<UrlOpener>()
        val referralsApi = koinInject<ReferralsApi>()
        val scope = rememberCoroutineScope()
        val env = koinInject<EnvInfo>()
        val s = LocalStrings.current
        val cs = MaterialTheme.colorScheme
        // Language, theme and expert mode live in global controllers. Collecting them here means a
        // change made from the rows below, or from anywhere else, recomposes this screen.
        val currentLanguage = LanguageController.language.collectAsState()
        val currentTheme = ThemeController.mode.collectAsState()
        val expertMode = ExpertModeController.enabled.collectAsState()
        // The value is read from settings only on the first composition and then kept by remember.
        // After that, only the notifications switch writes it, updating both this state and the
        // stored setting.
        val notifs = remember { mutableStateOf(settings.notificationsEnabled) }
        // Both panel flags start closed. They are passed on as MutableState, so the rows can both
        // read them and set them.
        val langOpen = remember { mutableStateOf(false) }
        val themeOpen = remember { mutableStateOf(false) }
        val push = koinInject<PushRegistrar>()

        StackScaffold(title = s.settingsTitle, onBack = { nav.pop() }) { padding ->
            Column(padding.verticalScroll(rememberScrollState())) {
                Text(
                    s.profile,
                    Modifier.padding(start = 16.dp, top = 8.dp),
                    style = MaterialTheme.typography.titleSmall,
                    color = cs.primary,
                )
                ListItem(
                    headlineContent = { Text(me?.email ?: "—") },
                    leadingContent = { Icon(Icons.Outlined.Person, null) },
                )
                ListItem(
                    headlineContent = { Text("${s.tokenBalance}: ${formatTokens(me?.tokenBalance ?: 0)}") },
                    supportingContent = { Text(s.topUpBalance) },
                    leadingContent = { Icon(Icons.Outlined.AccountBalanceWallet, null) },
                    trailingContent = { Icon(Icons.Filled.ChevronRight, null, tint = cs.onSurfaceVariant) },
                    modifier = Modifier.clickable { nav.push(SubscriptionScreen) },
                )

                HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp))
                // This hands the rows the raw State and MutableState holders rather than their
                // values, so the rows can change them.
                SettingsRowsContent(cs, s, settings, notifs, expertMode, currentLanguage, themeOpen, langOpen, currentTheme)

                HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp))
                // The call returns a composable lambda, and the trailing parentheses invoke it at
                // once inside this column.
                SettingsNavigationRows(s, nav, cs, urlOpener, scope, referralsApi)()

                HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp))
                // The push token is dropped first, while the session still stands; the root then
                // shows the login screen because the auth state changes.
                SettingsRow(Icons.AutoMirrored.Filled.Logout, cs.error, s.logout) {
                    push.unregister()
                    auth.logout()
                }
                // The version row has no click handler, so it cannot be tapped.
                ListItem(
                    headlineContent = { Text("${s.updateVersionPrefix} ${env.appVersion}") },
                    leadingContent = { Icon(Icons.Outlined.Info, null) },
                )
            }
        }
    }
}


/** One settings row: tinted icon, title, optional subtitle and right part; tappable when [onClick] is set. */
@Composable
internal fun SettingsRow(
    icon: ImageVector,
    iconColor: Color,
    title: String,
    subtitle: String? = null,
    right: (@Composable () -> Unit)? = null,
    onClick: (() -> Unit)? = null,
) {
    // The colour scheme is read here in composable scope, because the chevron lambda below uses
    // it.
    val cs = MaterialTheme.colorScheme
    ListItem(
        headlineContent = { Text(title) },
        supportingContent = subtitle?.let { { Text(it) } },
        leadingContent = { Icon(icon, null, tint = iconColor) },
        // Without a right part, a tappable row shows a chevron.
        trailingContent = right ?: onClick?.let {
            { Icon(Icons.Filled.ChevronRight, null, tint = cs.onSurfaceVariant) }
        },
        modifier = if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier,
    )
}

/** The thin line between settings rows. */
@Composable
internal fun Divider() = HorizontalDivider(Modifier.padding(horizontal = 16.dp))

/** The notifications switch. */
@Composable
internal fun NotificationsToggle(settings: AppSettings, cs: ColorScheme, notifs: MutableState<Boolean>) {
    // The switch keeps no state of its own. It shows whatever the shared holder says.
    Switch(
        checked = notifs.value,
        onCheckedChange = { v ->
            notifs.value = v
            settings.notificationsEnabled = v
        },
        colors = SwitchDefaults.colors(checkedTrackColor = cs.primary),
    )
}

/** The expert-mode switch; the controller keeps the choice. */
@Composable
internal fun ExpertModeToggle(cs: ColorScheme, expert: State<Boolean>) {
    // The switch shows the collected controller state.
    Switch(
        checked = expert.value,
        onCheckedChange = { ExpertModeController.set(it) },
        colors = SwitchDefaults.colors(checkedTrackColor = cs.primary),
    )
}

/** The label of a theme mode; Auto stands for following the system. */
internal fun themeLabel(mode: ThemeMode, light: String, dark: String, auto: String): String = when (mode) {
    // The when covers every ThemeMode value and has no else branch, so adding a new mode will not
    // compile until it gets a label here. SYSTEM maps to the auto label.
    ThemeMode.SYSTEM -> auto
    ThemeMode.LIGHT -> light
    ThemeMode.DARK -> dark
}

/** A selectable option chip of the language and theme panels. */
@Composable
internal fun Chip(label: String, selected: Boolean, onClick: () -> Unit) {
    // The chip shows the selected flag it is given, and the caller's onClick decides what changes.
    FilterChip(selected = selected, onClick = onClick, label = { Text(label) })
}
