package ru.milaria.app.data.auth

/** The stored access/refresh pair. */
data class AuthTokens(val accessToken: String, val refreshToken: String)
