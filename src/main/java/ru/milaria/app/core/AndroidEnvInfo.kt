/*
 * Gathers app and device facts for EnvInfo. Version and build come from the package manager, debug
 * state from the manifest flags, device details from Build, and the device id from the stored
 * install id. Every value except notification permission is read once, when the object is
 * constructed.
 */
package ru.milaria.app.core

import android.Manifest
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.core.content.pm.PackageInfoCompat
import java.util.Locale
import ru.milaria.app.data.local.AppSettings

class AndroidEnvInfo(
    context: Context,
    private val settings: AppSettings,
) : EnvInfo {

    private val app = context.applicationContext

    /**
     * If the lookup fails, the result is null, and both version fields fall back to "?".
     */
    private val pkgInfo = runCatching { app.packageManager.getPackageInfo(app.packageName, 0) }.getOrNull()

    override val appVersion: String = pkgInfo?.versionName ?: "?"
    override val appBuild: String = pkgInfo?.let { PackageInfoCompat.getLongVersionCode(it).toString() } ?: "?"
    override val isDebug: Boolean = (app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    override val buildType: String = if (isDebug) "debug" else "release"
    override val platform: String = "android"
    override val osVersion: String = Build.VERSION.RELEASE ?: Build.VERSION.SDK_INT.toString()
    override val deviceModel: String = "${Build.MANUFACTURER} ${Build.MODEL}"
    override val locale: String = Locale.getDefault().language
    override val deviceId: String = settings.installId

    override val hasNotificationPermission: Boolean
        get() = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            true
        } else {
            ContextCompat.checkSelfPermission(app, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED
        }
}
