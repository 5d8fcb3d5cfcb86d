/*
 * The three main tabs; their ordinals follow declaration order.
 */
package ru.milaria.app.core

enum class MainTab { CREATE, MODELS, GALLERY }
