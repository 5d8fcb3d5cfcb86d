package ru.milaria.app.ui.editor

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color

/** Шахматный фон под изображением, чтобы была видна прозрачность. */
private fun Modifier.checkerboard(cell: Float = 24f): Modifier = drawBehind {
    // Draws one full light rect, then only the dark cells on top; odd rows start one cell in, so
    // squares alternate.
    val light = Color(0xFFE9E9EC)
    val dark = Color(0xFFCFCFD6)
    drawRect(light)
    var y = 0f
    var row = 0
    while (y < size.height) {
        var x = if (row % 2 == 0) 0f else cell
        while (x < size.width) {
            drawRect(dark, topLeft = Offset(x, y), size = Size(cell, cell))
            x += cell * 2
        }
        y += cell
        row++
    }
}
