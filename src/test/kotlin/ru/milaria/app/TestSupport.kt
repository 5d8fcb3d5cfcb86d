package ru.milaria.app

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Shadows.shadowOf

/** Waits for [condition], letting the main looper run in between (network results resume there). */
fun ComposeTestRule.await(condition: () -> Boolean) = waitUntil(10_000) { waitForIdle(); condition() }

/** The intents the app started since the last call (the oldest first). */
fun startedIntents(): List<Intent> {
    val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
    return generateSequence { app.nextStartedActivity }.toList()
}
