/*
 * Serializable holder of email, password and locale, whose keys equal the property names.
 */
package ru.milaria.app.data.auth

import kotlinx.serialization.Serializable

@Serializable
data class RegisterRequest(
    val email: String,
    val password: String,
    val locale: String,
)
