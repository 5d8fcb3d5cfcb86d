/*
 * Editor screen status: a submission-in-progress flag and an optional error message.
 */
package ru.milaria.app.ui.editor

data class EditorUiState(
    val submitting: Boolean = false,
    val error: String? = null,
)
