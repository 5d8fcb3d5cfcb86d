package ru.milaria.app.core

/** База API: 'https://<host>/mob-api/v1' → origin для превращения путей вида /media/... в полные URL. */
class ApiConfig(val baseUrl: String) {
    val host: String = baseUrl.removeSuffix("/mob-api/v1").trimEnd('/')
    fun absoluteUrl(path: String): String =
        if (path.startsWith("http")) path else "$host${if (path.startsWith("/")) path else "/$path"}"
}
