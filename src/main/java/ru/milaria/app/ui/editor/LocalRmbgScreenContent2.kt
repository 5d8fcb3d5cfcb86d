package ru.milaria.app.ui.editor

import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import cafe.adriel.voyager.navigator.Navigator
import ru.milaria.app.core.i18n.Strings

/**
 * Top bar for the local background-removal screen; title and back button are built from the same
 * tool, strings and navigator.
 */
class LocalRmbgScreenContent2(
  val tool: EditorTool,
  private val s: Strings,
  private val navigator: Navigator,
) {
  @Composable
  operator fun invoke() {
    TopAppBar(
      title = { LocalRmbgScreenContent21(tool, s) },
      navigationIcon = { LocalRmbgScreenContent22(navigator, s) },
    )
  }
}
