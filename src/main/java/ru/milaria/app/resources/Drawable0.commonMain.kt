/*
 * Defines the sixteen image resources, each with an init function that builds the DrawableResource
 * and a Res.drawable getter that returns the cached instance from CommonMainDrawable0. A caller
 * reads Res.drawable.name, and the getter reads the object's lazy property. The first such read
 * runs init_name, and later reads return that same object. The collector copies all sixteen into a
 * caller's map under their bare names, which also forces every lazy property to initialize.
 */
package ru.milaria.app.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Puts each image under its bare file name, while the resource's own id carries the drawable:
 * prefix. For example, the key onb_style_3 maps to the object whose id is drawable:onb_style_3.
 * Map.put replaces any earlier value for the same key, and the sixteen keys here are distinct, so
 * an empty map gains sixteen entries. The order of these calls sets iteration order when the map
 * is a LinkedHashMap.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  map.put("ban_avatar", CommonMainDrawable0.ban_avatar)
  map.put("ban_edit", CommonMainDrawable0.ban_edit)
  map.put("ban_train", CommonMainDrawable0.ban_train)
  map.put("onb_hero", CommonMainDrawable0.onb_hero)
  // Portraits 0 to 5 and styles 0 to 5 are put in ascending index, so an insertion-ordered map
  // yields them in that order.
  map.put("onb_portrait_0", CommonMainDrawable0.onb_portrait_0)
  map.put("onb_portrait_1", CommonMainDrawable0.onb_portrait_1)
  map.put("onb_portrait_2", CommonMainDrawable0.onb_portrait_2)
  map.put("onb_portrait_3", CommonMainDrawable0.onb_portrait_3)
  map.put("onb_portrait_4", CommonMainDrawable0.onb_portrait_4)
  map.put("onb_portrait_5", CommonMainDrawable0.onb_portrait_5)
  map.put("onb_style_0", CommonMainDrawable0.onb_style_0)
  map.put("onb_style_1", CommonMainDrawable0.onb_style_1)
  map.put("onb_style_2", CommonMainDrawable0.onb_style_2)
  map.put("onb_style_3", CommonMainDrawable0.onb_style_3)
  map.put("onb_style_4", CommonMainDrawable0.onb_style_4)
  map.put("onb_style_5", CommonMainDrawable0.onb_style_5)
}

/**
 * Each getter holds no state of its own and reads the object's lazy property, so repeated calls
 * return the same DrawableResource.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.ban_avatar: DrawableResource
  get() = CommonMainDrawable0.ban_avatar

/**
 * Builds the resource with one ResourceItem whose qualifier set is empty, so this single jpg is
 * the only variant listed. The path lies under composeResources/ru.milaria.app.resources/drawable,
 * and the file name matches the key.
 */
@OptIn(InternalResourceApi::class)
internal fun init_ban_avatar(): DrawableResource = DrawableResource("drawable:ban_avatar",
    setOf(
      ResourceItem(setOf(), "composeResources/ru.milaria.app.resources/drawable/ban_avatar.jpg", -1, -1),
    )
)

/**
 * Like every getter here, this one must name the same object property that the collector uses, so
 * that the getter and the map return one shared instance.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.ban_edit: DrawableResource
  get() = CommonMainDrawable0.ban_edit

@OptIn(InternalResourceApi::class)
internal fun init_ban_edit(): DrawableResource = DrawableResource("drawable:ban_edit",
    setOf(
      ResourceItem(setOf(), "composeResources/ru.milaria.app.resources/drawable/ban_edit.jpg", -1, -1),
    )
)

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ban_train: DrawableResource
  get() = CommonMainDrawable0.ban_train

@OptIn(InternalResourceApi::class)
internal fun init_ban_train(): DrawableResource = DrawableResource("drawable:ban_train",
    setOf(
      ResourceItem(setOf(), "composeResources/ru.milaria.app.resources/drawable/ban_train.jpg", -1, -1),
    )
)

@OptIn(InternalResourceApi::class)
internal val Res.drawable.onb_hero: DrawableResource
  get() = CommonMainDrawable0.onb_hero

@OptIn(InternalResourceApi::class)
internal fun init_onb_hero(): DrawableResource = DrawableResource("drawable:onb_hero",
    setOf(
      ResourceItem(setOf(), "composeResources/ru.milaria.app.resources/drawable/onb_hero.jpg", -1, -1),
    )
)

@OptIn(InternalResourceApi::class)
internal val Res.drawable.onb_portrait_0: DrawableResource
  get() = CommonMainDrawable0.onb_portrait_0

/**
 * The numbered portraits share one pattern and differ only in the index that appears in the
 * property name, the id and the jpg path. Adding a seventh portrait means adding a new lazy
 * property, getter, init function and collector entry.
 */
@OptIn(InternalResourceApi::class)
internal fun init_onb_portrait_0(): DrawableResource = DrawableResource("drawable:onb_portrait_0",
    setOf(
      ResourceItem(setOf(), "composeResources/ru.milaria.app.resources/drawable/onb_portrait_0.jpg", -1, -1),
    )
)

@OptIn(InternalResourceApi::class)
internal val Res.drawable.onb_portrait_1: DrawableResource
  get() = CommonMainDrawable0.onb_portrait_1

@OptIn(InternalResourceApi::class)
internal fun init_onb_portrait_1(): DrawableResource = DrawableResource("drawable:onb_portrait_1",
    setOf(
      ResourceItem(setOf(), "composeResources/ru.milaria.app.resources/drawable/onb_portrait_1.jpg", -1, -1),
    )
)

@OptIn(InternalResourceApi::class)
internal val Res.drawable.onb_portrait_2: DrawableResource
  get() = CommonMainDrawable0.onb_portrait_2

@OptIn(InternalResourceApi::class)
internal fun init_onb_portrait_2(): DrawableResource = DrawableResource("drawable:onb_portrait_2",
    setOf(
      ResourceItem(setOf(), "composeResources/ru.milaria.app.resources/drawable/onb_portrait_2.jpg", -1, -1),
    )
)

@OptIn(InternalResourceApi::class)
internal val Res.drawable.onb_portrait_3: DrawableResource
  get() = CommonMainDrawable0.onb_portrait_3

@OptIn(InternalResourceApi::class)
internal fun init_onb_portrait_3(): DrawableResource = DrawableResource("drawable:onb_portrait_3",
    setOf(
      ResourceItem(setOf(), "composeResources/ru.milaria.app.resources/drawable/onb_portrait_3.jpg", -1, -1),
    )
)

@OptIn(InternalResourceApi::class)
internal val Res.drawable.onb_portrait_4: DrawableResource
  get() = CommonMainDrawable0.onb_portrait_4

@OptIn(InternalResourceApi::class)
internal fun init_onb_portrait_4(): DrawableResource = DrawableResource("drawable:onb_portrait_4",
    setOf(
      ResourceItem(setOf(), "composeResources/ru.milaria.app.resources/drawable/onb_portrait_4.jpg", -1, -1),
    )
)

@OptIn(InternalResourceApi::class)
internal val Res.drawable.onb_portrait_5: DrawableResource
  get() = CommonMainDrawable0.onb_portrait_5

@OptIn(InternalResourceApi::class)
internal fun init_onb_portrait_5(): DrawableResource = DrawableResource("drawable:onb_portrait_5",
    setOf(
      ResourceItem(setOf(), "composeResources/ru.milaria.app.resources/drawable/onb_portrait_5.jpg", -1, -1),
    )
)

@OptIn(InternalResourceApi::class)
internal val Res.drawable.onb_style_0: DrawableResource
  get() = CommonMainDrawable0.onb_style_0

/**
 * The style images follow the same scheme with indices 0 to 5. Renaming a file requires changing
 * the path string here, since it is not derived from the property name.
 */
@OptIn(InternalResourceApi::class)
internal fun init_onb_style_0(): DrawableResource = DrawableResource("drawable:onb_style_0",
    setOf(
      ResourceItem(setOf(), "composeResources/ru.milaria.app.resources/drawable/onb_style_0.jpg", -1, -1),
    )
)

@OptIn(InternalResourceApi::class)
internal val Res.drawable.onb_style_1: DrawableResource
  get() = CommonMainDrawable0.onb_style_1

@OptIn(InternalResourceApi::class)
internal fun init_onb_style_1(): DrawableResource = DrawableResource("drawable:onb_style_1",
    setOf(
      ResourceItem(setOf(), "composeResources/ru.milaria.app.resources/drawable/onb_style_1.jpg", -1, -1),
    )
)

@OptIn(InternalResourceApi::class)
internal val Res.drawable.onb_style_2: DrawableResource
  get() = CommonMainDrawable0.onb_style_2

@OptIn(InternalResourceApi::class)
internal fun init_onb_style_2(): DrawableResource = DrawableResource("drawable:onb_style_2",
    setOf(
      ResourceItem(setOf(), "composeResources/ru.milaria.app.resources/drawable/onb_style_2.jpg", -1, -1),
    )
)

@OptIn(InternalResourceApi::class)
internal val Res.drawable.onb_style_3: DrawableResource
  get() = CommonMainDrawable0.onb_style_3

@OptIn(InternalResourceApi::class)
internal fun init_onb_style_3(): DrawableResource = DrawableResource("drawable:onb_style_3",
    setOf(
      ResourceItem(setOf(), "composeResources/ru.milaria.app.resources/drawable/onb_style_3.jpg", -1, -1),
    )
)

@OptIn(InternalResourceApi::class)
internal val Res.drawable.onb_style_4: DrawableResource
  get() = CommonMainDrawable0.onb_style_4

@OptIn(InternalResourceApi::class)
internal fun init_onb_style_4(): DrawableResource = DrawableResource("drawable:onb_style_4",
    setOf(
      ResourceItem(setOf(), "composeResources/ru.milaria.app.resources/drawable/onb_style_4.jpg", -1, -1),
    )
)

@OptIn(InternalResourceApi::class)
internal val Res.drawable.onb_style_5: DrawableResource
  get() = CommonMainDrawable0.onb_style_5

/**
 * The id drawable:onb_style_5 and the path ending in drawable/onb_style_5.jpg must stay in step
 * with the key onb_style_5 used by the collector.
 */
@OptIn(InternalResourceApi::class)
internal fun init_onb_style_5(): DrawableResource = DrawableResource("drawable:onb_style_5",
    setOf(
      ResourceItem(setOf(), "composeResources/ru.milaria.app.resources/drawable/onb_style_5.jpg", -1, -1),
    )
)
