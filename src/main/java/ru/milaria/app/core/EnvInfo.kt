package ru.milaria.app.core

// Платформенная информация об окружении.
interface EnvInfo {
    val platform: String
    val deviceModel: String
    val osVersion: String
    val appVersion: String
    val appBuild: String
    val locale: String
    val isDebug: Boolean
    /**
     * Kept separate from isDebug, which is only a flag and not the build type name.
     */
    val buildType: String
    /** Идентификатор устройства. null если недоступен. */
    val deviceId: String?
    val hasNotificationPermission: Boolean
}
