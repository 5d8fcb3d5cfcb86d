/*
 * Builds the top app bar for an editor tool screen. The title shows the tool's name from the given
 * strings. The back arrow pops the Voyager navigator, which returns to the previous screen.
 */
package ru.milaria.app.ui.editor

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import cafe.adriel.voyager.navigator.Navigator
import ru.milaria.app.core.i18n.Strings

class LocalRmbgTopBar(
  val tool: EditorTool,
  private val s: Strings,
  private val navigator: Navigator,
) {
  /**
   * The opt-in is required because Material3 marks TopAppBar as experimental.
   */
  @OptIn(ExperimentalMaterial3Api::class)
  @Composable
  operator fun invoke() {
    // The title and back button are separate internal composables, so each slot lambda makes just
    // one call.
    TopAppBar(
      title = { LocalRmbgTitle(tool, s) },
      navigationIcon = { LocalRmbgBackButton(navigator, s) },
    )
  }
}

/** Top bar title: the tool's name. */
@Composable
internal fun LocalRmbgTitle(tool: EditorTool, s: Strings) = Text(tool.title(s))

/** Top bar back arrow. */
@Composable
internal fun LocalRmbgBackButton(navigator: Navigator, s: Strings) =
  IconButton(onClick = { navigator.pop() }) { Icon(Icons.AutoMirrored.Filled.ArrowBack, s.back) }
