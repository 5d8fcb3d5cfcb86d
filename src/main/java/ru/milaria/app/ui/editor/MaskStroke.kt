package ru.milaria.app.ui.editor

import androidx.compose.ui.geometry.Offset

/** One brush stroke: points normalised to 0..1 of the image, radius normalised to its width. */
data class MaskStroke(val points: List<Offset>, val radius: Float)
