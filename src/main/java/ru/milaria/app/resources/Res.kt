/*
 * Builds paths under this package's composeResources folder, then either reads a file's bytes
 * asynchronously or returns its URI; the nested objects declare no members here.
 */
package ru.milaria.app.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

@OptIn(InternalResourceApi::class)
internal object Res {
  object drawable

  object array

  object font

  object plurals

  object string

  /**
   * The path is appended after a slash without normalization, so it must be relative, such as
   * "files/a.bin".
   */
  @ExperimentalResourceApi
  suspend fun readBytes(path: String): ByteArray =
    readResourceBytes("composeResources/ru.milaria.app.resources/" + path)

  @ExperimentalResourceApi
  fun getUri(path: String): String =
    getResourceUri("composeResources/ru.milaria.app.resources/" + path)
}
