/*
 * Defines the five font resources the same way as the images. Each init function builds a
 * FontResource, CommonMainFont0 caches it lazily, and a Res.font getter returns the cached
 * instance. The collector adds all five to a caller's map under their bare names, which creates
 * every font object on that first call.
 */
package ru.milaria.app.resources

import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Keys drop the font: prefix of the ids. For example, the key nunito_bold maps to the resource
 * whose id is font:nunito_bold.
 */
@InternalResourceApi
internal fun _collectCommonMainFont0Resources(map: MutableMap<String, FontResource>) {
  map.put("nunito_black", CommonMainFont0.nunito_black)
  map.put("nunito_bold", CommonMainFont0.nunito_bold)
  map.put("nunito_extrabold", CommonMainFont0.nunito_extrabold)
  map.put("nunito_regular", CommonMainFont0.nunito_regular)
  map.put("nunito_semibold", CommonMainFont0.nunito_semibold)
}

/**
 * Returns the object held by CommonMainFont0, so this getter and the collector's map share one
 * instance.
 */
@OptIn(InternalResourceApi::class)
internal val Res.font.nunito_black: FontResource
  get() = CommonMainFont0.nunito_black

/**
 * One ResourceItem with an empty qualifier set points to the ttf file under
 * composeResources/ru.milaria.app.resources/font, so each weight has a single variant.
 */
@OptIn(InternalResourceApi::class)
internal fun init_nunito_black(): FontResource = FontResource("font:nunito_black",
    setOf(
      ResourceItem(setOf(), "composeResources/ru.milaria.app.resources/font/nunito_black.ttf", -1, -1),
    )
)

@OptIn(InternalResourceApi::class)
internal val Res.font.nunito_bold: FontResource
  get() = CommonMainFont0.nunito_bold

@OptIn(InternalResourceApi::class)
internal fun init_nunito_bold(): FontResource = FontResource("font:nunito_bold",
    setOf(
      ResourceItem(setOf(), "composeResources/ru.milaria.app.resources/font/nunito_bold.ttf", -1, -1),
    )
)

@OptIn(InternalResourceApi::class)
internal val Res.font.nunito_extrabold: FontResource
  get() = CommonMainFont0.nunito_extrabold

@OptIn(InternalResourceApi::class)
internal fun init_nunito_extrabold(): FontResource = FontResource("font:nunito_extrabold",
    setOf(
      ResourceItem(setOf(), "composeResources/ru.milaria.app.resources/font/nunito_extrabold.ttf", -1, -1),
    )
)

@OptIn(InternalResourceApi::class)
internal val Res.font.nunito_regular: FontResource
  get() = CommonMainFont0.nunito_regular

@OptIn(InternalResourceApi::class)
internal fun init_nunito_regular(): FontResource = FontResource("font:nunito_regular",
    setOf(
      ResourceItem(setOf(), "composeResources/ru.milaria.app.resources/font/nunito_regular.ttf", -1, -1),
    )
)

@OptIn(InternalResourceApi::class)
internal val Res.font.nunito_semibold: FontResource
  get() = CommonMainFont0.nunito_semibold

@OptIn(InternalResourceApi::class)
internal fun init_nunito_semibold(): FontResource = FontResource("font:nunito_semibold",
    setOf(
      ResourceItem(setOf(), "composeResources/ru.milaria.app.resources/font/nunito_semibold.ttf", -1, -1),
    )
)
