/*
 * Holds an email and password pair, serializable with kotlinx.serialization.
 */
package ru.milaria.app.data.auth

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val email: String,
    val password: String,
)
