/*
 * Holds one lazily created FontResource per bundled font file, built by its init function on first
 * read and reused afterwards.
 */
package ru.milaria.app.resources

import org.jetbrains.compose.resources.FontResource

internal object CommonMainFont0 {
  val nunito_black: FontResource by lazy { init_nunito_black() }

  val nunito_bold: FontResource by lazy { init_nunito_bold() }

  val nunito_extrabold: FontResource by lazy { init_nunito_extrabold() }

  val nunito_regular: FontResource by lazy { init_nunito_regular() }

  val nunito_semibold: FontResource by lazy { init_nunito_semibold() }
}
