package ru.milaria.app.ui.gallery

import android.content.Context
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.mp.KoinPlatform
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.milaria.app.App
import ru.milaria.app.core.i18n.StringsEn
import ru.milaria.app.data.generation.GenerationRepository
import ru.milaria.app.rewriteAnswer
import ru.milaria.app.setScreen
import ru.milaria.app.signIn

@RunWith(RobolectricTestRunner::class)
class GalleryScreensTest {
    /**
     * An activity-backed rule, so `App()` and `setScreen` run inside a real `ComponentActivity`.
     */
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()
    private val s = StringsEn

    /** Generates [prompt] through the app's repository and waits until the stand-in has rendered it. */
    private fun generated(prompt: String) = runBlocking {
        // The generation is created directly rather than through the UI. Only the resulting
        // gallery entry is under test.
        val repo = KoinPlatform.getKoin().get<GenerationRepository>()
        val id = repo.create(buildJsonObject { put("modelId", 1); put("prompt", prompt) }).id
        withTimeout(10_000) { while (repo.generation(id).status != "done") delay(100) }
    }

    /**
     * This checks for any match rather than exactly one, so it works whether the text appears once
     * or several times.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun afterAChangeOfUserTheGalleryTabShowsOnlyTheNewUsersImages() {
        signIn("gallery-first@example.com")
        generated("first user's picture")
        compose.setContent { App() }
        // Several nodes can carry the tab's text, so the first one is clicked.
        compose.onAllNodesWithText(s.tabGallery).onFirst().performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("first user's picture").fetchSemanticsNodes().isNotEmpty() }
        // The menu button is matched by a literal description, not by a `StringsEn` entry.
        compose.onNodeWithContentDescription("Меню").performClick()
        compose.onNodeWithText(s.logout).performScrollTo().performClick()
        // Uses the default `waitUntil` timeout, which is short. The menu is expected to close at
        // once after logout.
        compose.waitUntil { !shown(s.logout) }
        signIn("gallery-second@example.com")
        compose.onAllNodesWithText(s.tabGallery).onFirst().performClick()
        // The second account has no generations, so its gallery shows the empty text. Waiting for
        // that text ensures the old list has been replaced before the count is checked.
        compose.waitUntil(10_000) { shown(s.empty) }
        // No node with the first user's prompt may remain, so no image carries over from the
        // previous session.
        compose.onAllNodesWithContentDescription("first user's picture").assertCountEquals(0)
    }

    @Test
    fun browseMyImagesAllOrFavouritesAndToggleAFavourite() {
        signIn("gallery-fav@example.com")
        generated("lighthouse at dusk")
        compose.setScreen(GalleryScreen)
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("lighthouse at dusk").fetchSemanticsNodes().isNotEmpty() }

        // With nothing marked yet, the favourites filter shows its empty text.
        compose.onNodeWithText(s.favorites).performClick()
        compose.waitUntil { shown(s.noFavorites) }
        compose.onNodeWithText(s.all).performClick()
        // The heart toggle is matched by its content description, and the favourites filter by its
        // text. With a single image there is exactly one heart.
        compose.onNodeWithContentDescription(s.favorites).performClick()
        compose.onNodeWithText(s.favorites).performClick()
        // The empty text disappears only once the toggled image counts as a favourite.
        compose.waitUntil { !shown(s.noFavorites) }
        compose.onNodeWithContentDescription("lighthouse at dusk").assertExists()
    }

    @Test
    fun aFavouriteTheServerReportsIsRemovedByTheHeart() {
        // Inserts `"favorite":true` before every `"assetId":` key in the images answer, so every
        // image arrives already marked as a favourite by the server.
        rewriteAnswer("generations/images") { it.replace("\"assetId\":", "\"favorite\":true,\"assetId\":") }
        signIn("gallery-server-fav@example.com")
        generated("harbour at noon")
        compose.setScreen(GalleryScreen)
        compose.onNodeWithText(s.favorites).performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("harbour at noon").fetchSemanticsNodes().isNotEmpty() }
        // Unmarking the only favourite must empty the favourites view, even though the server said
        // it was a favourite.
        compose.onNodeWithContentDescription(s.favorites).performClick()
        compose.waitUntil { shown(s.noFavorites) }
    }

    @Test
    fun openAnImageInThePhotoViewerPageAndSaveIt() {
        signIn("gallery-viewer@example.com")
        generated("first picture")
        // Two images, so that the viewer has a page to swipe to.
        generated("second picture")
        compose.setScreen(GalleryScreen)
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("first picture").fetchSemanticsNodes().isNotEmpty() }

        compose.onNodeWithContentDescription("first picture").performClick()
        // The opened viewer shows the prompt as text, in addition to the description used to find
        // the thumbnail.
        compose.waitUntil { shown("first picture") }
        // A right swipe on the root moves the viewer to the other generation's page.
        compose.onRoot().performTouchInput { swipeRight() }
        compose.waitUntil { shown("second picture") }

        compose.onNodeWithContentDescription(s.saveToGallery).performClick()
        // Robolectric's shadow resolver records each insert, so the save can be checked without a
        // real media store.
        val resolver = shadowOf(ApplicationProvider.getApplicationContext<Context>().contentResolver)
        compose.waitUntil(10_000) {
            // Only an insert whose `ContentValues` carry the PNG MIME type counts as the saved
            // image.
            resolver.insertStatements.any { it.contentValues.getAsString(MediaStore.MediaColumns.MIME_TYPE) == "image/png" }
        }
    }
}
