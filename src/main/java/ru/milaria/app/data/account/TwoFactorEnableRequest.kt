package ru.milaria.app.data.account

import kotlinx.serialization.Serializable

/**
 * File-private, so only code in this file can build or encode it.
 */
@Serializable
private data class TwoFactorEnableRequest(val secret: String, val code: String)
