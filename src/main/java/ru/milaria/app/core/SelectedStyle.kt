/*
 * Immutable style choice; coverUrl is empty when no cover is given.
 */
package ru.milaria.app.core

data class SelectedStyle(
    val id: Int,
    val name: String,
    val coverUrl: String = "",
)
