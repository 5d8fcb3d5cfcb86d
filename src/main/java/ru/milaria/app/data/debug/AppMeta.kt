/*
 * Serializable app version, build and build type sent with each debug trace.
 */
package ru.milaria.app.data.debug

import kotlinx.serialization.Serializable

@Serializable
data class AppMeta(val version: String, val build: String, val buildType: String)
