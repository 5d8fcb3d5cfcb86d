/*
 * Modes the image editor offers, which decide how a mask submission is built.
 */
package ru.milaria.app.ui.editor

enum class EditorMode { SIMPLE, BRUSH, EXPAND, LOCAL_RMBG }
