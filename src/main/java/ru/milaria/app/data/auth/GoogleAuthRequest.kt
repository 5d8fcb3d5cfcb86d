/*
 * Wraps a single ID token string in a class that kotlinx.serialization can serialize.
 */
package ru.milaria.app.data.auth

import kotlinx.serialization.Serializable

@Serializable
data class GoogleAuthRequest(val idToken: String)
