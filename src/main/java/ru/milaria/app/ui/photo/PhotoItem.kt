package ru.milaria.app.ui.photo

/**
 * Результат фото + промпт, по которому оно сгенерировано.
 */
data class PhotoItem(
    val url: String,
    val prompt: String? = null,
    val model: String? = null,
) : java.io.Serializable
