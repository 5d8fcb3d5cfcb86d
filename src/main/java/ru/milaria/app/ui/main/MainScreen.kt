/*
 * Sets up the main screen as a tab navigator that starts on CreateTab, with a top bar, an optional
 * update banner and a bottom bar holding three tabs. The current tab changes in two ways: the user
 * taps a bar item, or a request arrives on TabController.pending, which a LaunchedEffect applies
 * and then consumes. Screens that open over the tabs (settings, subscription, notifications) are
 * pushed on the root navigator, which is captured before the TabNavigator and provided as
 * LocalRootNavigator. The notification badge and the banner are driven by state flows from
 * AuthRepository and AppStatus, which are resolved through Koin.
 */
package ru.milaria.app.ui.main

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import cafe.adriel.voyager.core.lifecycle.ScreenLifecycleStore
import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import cafe.adriel.voyager.navigator.tab.CurrentTab
import cafe.adriel.voyager.navigator.tab.LocalTabNavigator
import cafe.adriel.voyager.navigator.tab.Tab
import cafe.adriel.voyager.navigator.tab.TabNavigator
import org.koin.compose.koinInject
import ru.milaria.app.core.AppStatus
import ru.milaria.app.core.MainTab
import ru.milaria.app.core.TabController
import ru.milaria.app.data.auth.AuthRepository
import ru.milaria.app.ui.billing.SubscriptionScreen
import ru.milaria.app.ui.create.CreateScreen
import ru.milaria.app.ui.gallery.GalleryScreen
import ru.milaria.app.ui.models.ModelsScreen
import ru.milaria.app.ui.notifications.NotificationsScreen
import ru.milaria.app.ui.settings.SettingsScreen

object MainScreen : Screen {
    @Composable
    override fun Content() {
        // прокидываем внешний (root) навигатор, чтобы из вкладок можно было
        // открывать экраны поверх табов
        val root = LocalNavigator.currentOrThrow
        // The tabs' own navigators are not disposed with the tab navigator, so the models of their
        // screens go with MainScreen when it leaves the root stack (a change of user).
        rememberScreenModel {
            // This anonymous model holds no state; it exists only so its onDispose hook runs when
            // rememberScreenModel disposes it with MainScreen.
            object : ScreenModel {
                /**
                 * ScreenLifecycleStore.remove is called once for each of these three screen
                 * objects, in the order listed.
                 */
                override fun onDispose() = listOf(CreateScreen, ModelsScreen, GalleryScreen).forEach(ScreenLifecycleStore::remove)
            }
        }
        // The value of root comes from LocalNavigator outside TabNavigator, so tab content that
        // reads LocalRootNavigator reaches the outer stack rather than the tab navigator.
        CompositionLocalProvider(LocalRootNavigator provides root) {
            TabNavigator(CreateTab) {
                val tabNav = LocalTabNavigator.current
                val requested by TabController.pending.collectAsState()
                // The effect is keyed on the request, so it reruns only when the pending value
                // changes. For example, a pending MODELS sets the current tab to ModelsTab and is
                // then consumed, while null leaves the current tab as it is.
                LaunchedEffect(requested) {
                    when (requested) {
                        MainTab.CREATE -> tabNav.current = CreateTab
                        MainTab.MODELS -> tabNav.current = ModelsTab
                        MainTab.GALLERY -> tabNav.current = GalleryTab
                        null -> Unit
                    }
                    // consume is called only for a non-null request, after the switch has already
                    // been made.
                    if (requested != null) TabController.consume()
                }
                Scaffold(
                    topBar = {
                        Column(
                            modifier = Modifier
                                .background(MaterialTheme.colorScheme.surface)
                                // только верх и бока; нижний край не трогаем
                                .windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal)),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            // Both the repository and the status below are injected inside the top
                            // bar, so their flows are collected only while this composable is
                            // shown.
                            val authRepo: AuthRepository = koinInject()
                            val me by authRepo.me.collectAsState()
                            // The menu, balance and notification actions push onto root, so these
                            // screens cover the tab bar instead of replacing the current tab.
                            MainTopBar(
                                onMenu = { root.push(SettingsScreen) },
                                onBalance = { root.push(SubscriptionScreen) },
                                onNotifications = { root.push(NotificationsScreen) },
                                showBadge = (me?.unreadNotifications ?: 0) > 0,
                            )
                            HorizontalDivider(color = MaterialTheme.colorScheme.outline)
                            // баннер обновления под шапкой — на каждом из 3 табов
                            val status: AppStatus = koinInject()
                            val version by status.version.collectAsState()
                            val dismissed by status.updateDismissed.collectAsState()
                            // A banner candidate exists only for an optional update. For example,
                            // a version with updateAvailable=true and mandatory=false yields its
                            // latest value, while a mandatory one yields null and shows no banner
                            // here.
                            val latest = version?.takeIf { it.updateAvailable && !it.mandatory }?.latest
                            // Once dismissUpdate has set updateDismissed, the banner stays hidden
                            // for as long as that flow stays true.
                            if (latest != null && !dismissed) {
                                UpdateAvailableBanner(latest = latest, onDismiss = { status.dismissUpdate() })
                            }
                        }
                    },
                    bottomBar = {
                        NavigationBar {
                            // The order of these calls sets the left-to-right order of the bottom
                            // bar.
                            TabItem(CreateTab)
                            TabItem(ModelsTab)
                            TabItem(GalleryTab)
                        }
                    },
                ) { padding ->
                    Box(modifier = Modifier.padding(padding)) {
                        // CurrentTab renders whichever tab tabNav.current holds, inset by the
                        // scaffold padding so it sits between the two bars.
                        CurrentTab()
                    }
                }
            }
        }
    }
}

// пункт нижней панели, переключающий текущую вкладку
@Composable
private fun RowScope.TabItem(tab: Tab) {
    // The tab navigator is read from the composition, so this only works when called inside
    // TabNavigator's content.
    val tabNavigator = LocalTabNavigator.current
    val options = tab.options
    // The item is selected when the current tab equals this tab. A tap assigns the tab directly
    // without going through TabController. The icon is left out when options.icon is null, and the
    // title is used for both the label and the icon's content description.
    NavigationBarItem(
        selected = tabNavigator.current == tab,
        onClick = { tabNavigator.current = tab },
        icon = { options.icon?.let { Icon(painter = it, contentDescription = options.title) } },
        label = { Text(options.title) },
    )
}
