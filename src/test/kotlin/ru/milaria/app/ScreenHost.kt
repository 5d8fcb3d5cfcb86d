package ru.milaria.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.CurrentScreen
import cafe.adriel.voyager.navigator.Navigator
import kotlinx.coroutines.runBlocking
import org.koin.mp.KoinPlatform
import org.robolectric.Shadows.shadowOf
import ru.milaria.app.data.auth.AuthRepository
import ru.milaria.app.ui.theme.MilaRiaTheme
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Hosts [screen] in the app's theme and a Voyager Navigator, as the app's root does. */
fun ComposeContentTestRule.setScreen(screen: Screen) = setContent {
    MilaRiaTheme(darkTheme = true) { Navigator(screen) { CurrentScreen() } }
}

/** Creates [email] on the backend stand-in and signs the app in as that user. */
fun signIn(email: String, password: String = "secret1", balance: Int = 100) = runBlocking {
    TestApp.backend.createUser(email, password, balance = balance)
    KoinPlatform.getKoin().get<AuthRepository>().login(email, password)
}

/**
 * Answers the image picker that [activity] started, as the system picker would: with a `file://` Uri
 * of a small PNG of [rgb] written to the cache dir.
 */
fun answerImagePicker(activity: Activity, rgb: Int = 0x3366CC) {
    val image = BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB).apply { for (x in 0 until 16) for (y in 0 until 16) setRGB(x, y, rgb) }
    val file = File(activity.cacheDir, "picked-${System.nanoTime()}.png").also { ImageIO.write(image, "png", it) }
    val started = shadowOf(activity).nextStartedActivityForResult
    shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
}
