package ru.milaria.app.core

/** Структурированная ошибка API. */
data class ApiErrorInfo(val message: String, val code: String?, val status: Int?)
