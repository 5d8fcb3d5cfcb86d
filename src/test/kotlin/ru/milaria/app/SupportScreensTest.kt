/*
 * Drives SupportScreen in a bare compose rule. Each test signs in with its own address, hosts the
 * screen and waits for a known text before acting. Input goes into the screen's single text field.
 * Results are checked by the texts and enabled states shown once the server has answered.
 */
package ru.milaria.app

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.mp.KoinPlatform
import org.robolectric.RobolectricTestRunner
import ru.milaria.app.core.i18n.StringsEn
import ru.milaria.app.data.support.SupportApi
import ru.milaria.app.ui.support.SupportScreen

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class SupportScreensTest {
    @get:Rule val composeRule = createComposeRule()

    /**
     * Waiting up to 10 s for [topic] makes sure the screen's data has arrived before any tap.
     */
    private fun open(feature: Boolean, topic: String) {
        composeRule.setScreen(SupportScreen(feature))
        composeRule.waitUntilAtLeastOneExists(hasText(topic), 10_000)
    }

    @Test
    fun aSentTicketJoinsYourRequestsAndTheDraftClears() {
        signIn("help@support.test")
        open(feature = false, topic = "Payments")
        composeRule.onNodeWithText("Generation problems").performClick()
        // The interaction needs exactly one match, so this relies on the screen having a single
        // text field.
        composeRule.onNode(hasSetTextAction()).performTextInput("My picture never finished")
        composeRule.onNodeWithText(StringsEn.supportSend).performClick()
        // The section heading is matched in upper case.
        composeRule.waitUntilAtLeastOneExists(hasText(StringsEn.supportYourTickets.uppercase()), 10_000)
        composeRule.onNodeWithText("My picture never finished").performScrollTo().assertExists()
        // The hint showing again means the draft field was emptied after sending.
        composeRule.onNodeWithText(StringsEn.supportMessageHint).assertExists()
        composeRule.onNodeWithText(StringsEn.statusOpen).assertExists()
    }

    @Test
    fun aFeatureRequestOffersOnlyFeatureTopics() {
        signIn("feature@support.test")
        open(feature = true, topic = StringsEn.featureMessageHint)
        composeRule.onNodeWithText("Payments").assertDoesNotExist()
        composeRule.onNode(hasSetTextAction()).performTextInput("Dark icons")
        composeRule.onNodeWithText(StringsEn.supportSend).performClick()
        composeRule.waitUntilAtLeastOneExists(hasText("Dark icons"), 10_000)
    }

    @Test
    fun aBlankMessageCannotBeSent() {
        signIn("blank@support.test")
        open(feature = false, topic = "Payments")
        composeRule.onNodeWithText(StringsEn.supportSend).assertIsNotEnabled()
        composeRule.onNode(hasSetTextAction()).performTextInput("   ")
        // Whitespace-only text counts as blank, so Send stays off.
        composeRule.onNodeWithText(StringsEn.supportSend).assertIsNotEnabled()
    }

    @Test
    fun aTicketOpensFromYourRequestsAndTakesAReply() {
        signIn("reply@support.test")
        // The ticket is created through the app's SupportApi before the screen opens, so it is
        // already listed when the list loads. runBlocking is needed because the call suspends.
        runBlocking { KoinPlatform.getKoin().get<SupportApi>().createTicket(1, "Where is my payment?") }
        open(feature = false, topic = "Where is my payment?")
        composeRule.onNodeWithText("Where is my payment?").performScrollTo().performClick()
        composeRule.waitUntilAtLeastOneExists(hasText(StringsEn.supportReplyHint), 10_000)
        // Inside a ticket, Send is an icon found by its content description, and it is off while
        // the reply is empty.
        composeRule.onNodeWithContentDescription(StringsEn.supportSend).assertIsNotEnabled()
        composeRule.onNode(hasSetTextAction()).performTextInput("  It was on Monday  ")
        composeRule.onNodeWithContentDescription(StringsEn.supportSend).performClick()
        // hasText matches exactly, so the padded "  It was on Monday  " is only found as "It was
        // on Monday", which shows the sent reply was trimmed.
        composeRule.waitUntilAtLeastOneExists(hasText("It was on Monday"), 10_000)
        composeRule.onNodeWithText(StringsEn.supportReplyHint).assertExists()
    }
}
