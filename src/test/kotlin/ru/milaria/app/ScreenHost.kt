package ru.milaria.app

import androidx.compose.ui.test.junit4.ComposeContentTestRule
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.CurrentScreen
import cafe.adriel.voyager.navigator.Navigator
import kotlinx.coroutines.runBlocking
import org.koin.mp.KoinPlatform
import ru.milaria.app.data.auth.AuthRepository
import ru.milaria.app.ui.theme.MilaRiaTheme

/** Hosts [screen] in the app's theme and a Voyager Navigator, as the app's root does. */
fun ComposeContentTestRule.setScreen(screen: Screen) = setContent {
    MilaRiaTheme(darkTheme = true) { Navigator(screen) { CurrentScreen() } }
}

/** Creates [email] on the backend stand-in and signs the app in as that user. */
fun signIn(email: String, password: String = "secret1", balance: Int = 100) = runBlocking {
    TestApp.backend.createUser(email, password, balance = balance)
    KoinPlatform.getKoin().get<AuthRepository>().login(email, password)
}
