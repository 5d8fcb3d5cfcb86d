package ru.milaria.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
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
import java.io.ByteArrayOutputStream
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
 * Answers the image picker or camera that [activity] started last, as the system app would: the
 * camera writes [png] to the Uri it was given, the picker returns a file:// Uri of [png] written to
 * the cache dir; a null [png] is a dismissed picker or camera. By default [png] is a small blue PNG.
 */
fun answerImagePicker(activity: Activity, png: ByteArray? = solidPng(0x3366CC)) {
    val started = shadowOf(activity).nextStartedActivityForResult.intent
    @Suppress("DEPRECATION")
    val output = started.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
    val data = when {
        png == null -> null
        output != null -> null.also { activity.contentResolver.openOutputStream(output)!!.use { it.write(png) } }
        else -> Intent().setData(Uri.fromFile(File.createTempFile("picked", ".png", activity.cacheDir).apply { writeBytes(png) }))
    }
    shadowOf(activity).receiveResult(started, if (png == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, data)
}

/** A 16×16 PNG of one colour. */
private fun solidPng(rgb: Int): ByteArray {
    val image = BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB).apply { for (x in 0 until 16) for (y in 0 until 16) setRGB(x, y, rgb) }
    return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}
