/*
 * Immutable auth form status; an error may carry an optional code and a numeric status.
 */
package ru.milaria.app.ui.auth

data class AuthFormState(
  val loading: Boolean = false,
  val error: String? = null,
  val errorCode: String? = null,
  val errorStatus: Int? = null,
)
