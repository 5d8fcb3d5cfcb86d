/*
 * Holds the push token sent as the JSON body when unregistering.
 */
package ru.milaria.app.data.push

import kotlinx.serialization.Serializable

@Serializable
internal data class DeleteTokenRequest(val token: String)
