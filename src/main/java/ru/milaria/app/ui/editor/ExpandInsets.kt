package ru.milaria.app.ui.editor

/** Expand insets for each side of the image. */
data class ExpandInsets(
    val left: Int = 0,
    val top: Int = 0,
    val right: Int = 0,
    val bottom: Int = 0,
) {
    /**
     * True when at least one side is positive; zero or negative insets never count as expanding.
     */
    val any: Boolean get() = left > 0 || top > 0 || right > 0 || bottom > 0
}
