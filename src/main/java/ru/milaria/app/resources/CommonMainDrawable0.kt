/*
 * Holds one lazily created DrawableResource per bundled image. Each object is built by its init
 * function on first access, and the same instance is returned afterwards.
 */
package ru.milaria.app.resources

import org.jetbrains.compose.resources.DrawableResource

/**
 * The Res.drawable getters and the drawable collector both read these properties, so they share
 * one instance per image. Kotlin's default lazy is synchronized, so concurrent first reads still
 * build each object once.
 */
internal object CommonMainDrawable0 {
  val ban_avatar: DrawableResource by lazy { init_ban_avatar() }

  val ban_edit: DrawableResource by lazy { init_ban_edit() }

  val ban_train: DrawableResource by lazy { init_ban_train() }

  val onb_hero: DrawableResource by lazy { init_onb_hero() }

  val onb_portrait_0: DrawableResource by lazy { init_onb_portrait_0() }

  val onb_portrait_1: DrawableResource by lazy { init_onb_portrait_1() }

  val onb_portrait_2: DrawableResource by lazy { init_onb_portrait_2() }

  val onb_portrait_3: DrawableResource by lazy { init_onb_portrait_3() }

  val onb_portrait_4: DrawableResource by lazy { init_onb_portrait_4() }

  val onb_portrait_5: DrawableResource by lazy { init_onb_portrait_5() }

  val onb_style_0: DrawableResource by lazy { init_onb_style_0() }

  val onb_style_1: DrawableResource by lazy { init_onb_style_1() }

  val onb_style_2: DrawableResource by lazy { init_onb_style_2() }

  val onb_style_3: DrawableResource by lazy { init_onb_style_3() }

  val onb_style_4: DrawableResource by lazy { init_onb_style_4() }

  val onb_style_5: DrawableResource by lazy { init_onb_style_5() }
}
