/*
 * Shared helpers for the auth screen tests: finding fields by position and buttons by label,
 * tapping with scrolling when needed, and waiting for texts or for the signed-in state.
 */
package ru.milaria.app.ui.auth

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.koin.mp.KoinPlatform
import ru.milaria.app.await
import ru.milaria.app.data.auth.AuthRepository
import ru.milaria.app.data.auth.AuthState

/**
 * A getter, so each read asks the Koin of the current test.
 */
val auth: AuthRepository get() = KoinPlatform.getKoin().get()

/** The [i]-th text field on screen. */
fun ComposeContentTestRule.field(i: Int) = onAllNodes(hasSetTextAction())[i]

fun ComposeContentTestRule.button(text: String): SemanticsNodeInteraction = onNode(hasText(text) and hasClickAction())

/** Taps the button, scrolled into view first when it sits in a scrolling column (the display is small). */
fun ComposeContentTestRule.tap(text: String) {
    // performScrollTo is used only when a matching button has a scrollable ancestor.
    val scrolls = onAllNodes(hasText(text) and hasClickAction() and hasAnyAncestor(hasScrollAction()))
        .fetchSemanticsNodes().isNotEmpty()
    button(text).apply { if (scrolls) performScrollTo() }.performClick()
}

fun ComposeContentTestRule.waitForText(text: String, substring: Boolean = false) = waitUntil(10_000) {
    onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
}

/**
 * Uses await, which runs waitForIdle on each poll, so results resuming on the main looper are
 * delivered.
 */
fun ComposeContentTestRule.waitAuthenticated() = await { auth.state.value == AuthState.Authenticated }
