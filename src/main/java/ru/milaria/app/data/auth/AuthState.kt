/*
 * Two auth states; AuthRepository sets Authenticated on saving tokens and Unauthenticated on
 * clearing them.
 */
package ru.milaria.app.data.auth

enum class AuthState { Authenticated, Unauthenticated }
