package ru.milaria.app.data.generation

/** Generation statuses: everything but the three final ones is still in progress. */
object GenStatus {
    private val finished = setOf("done", "failed", "canceled")

    fun isActive(status: String): Boolean = status !in finished
}
