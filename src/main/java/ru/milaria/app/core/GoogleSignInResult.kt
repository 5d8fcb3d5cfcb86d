package ru.milaria.app.core

// Результат Google Sign-In, доставленный обратно в common-код через callback.
sealed interface GoogleSignInResult {
    data class Success(val idToken: String) : GoogleSignInResult
    data object Cancelled : GoogleSignInResult
    /**
     * message may be null when the platform gives no description.
     */
    data class Failure(val message: String?) : GoogleSignInResult
}
