/*
 * Backend choices, each pairing a display title with its base API URL.
 */
package ru.milaria.app.core

/** Доступные backend-окружения. */
enum class ApiEnvironment(val title: String, val baseUrl: String) {
    PROD("Прод (api.service.example)", "https://api.service.example/mob-api/v1"),
    DEV("Dev (dev-api.service.example)", "https://dev-api.service.example/mob-api/v1"),
}
