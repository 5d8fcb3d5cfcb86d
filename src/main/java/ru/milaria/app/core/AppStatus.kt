/*
 * Holds server feature flags and version info as state flows for observers. load() starts two
 * independent background requests, and each one updates only its own flow on success. The
 * dismissed-update flag compares the latest version code with the one stored in settings.
 * dismissUpdate() saves the current latest code there, so that version stays hidden in later
 * sessions.
 */
package ru.milaria.app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.milaria.app.data.app.AppApi
import ru.milaria.app.data.app.AppVersionDto
import ru.milaria.app.data.app.FeaturesDto
import ru.milaria.app.data.local.AppSettings

/**
 * App-wide server status: feature flags + version info, with a flag telling whether the
 * latest available update has been dismissed.
 */
class AppStatus(
    private val api: AppApi,
    private val env: EnvInfo,
    private val settings: AppSettings,
) {
    /**
     * The SupervisorJob keeps a failure in one launched request from cancelling the other.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private val _features = MutableStateFlow(FeaturesDto())
    val features: StateFlow<FeaturesDto> = _features.asStateFlow()

    private val _version = MutableStateFlow<AppVersionDto?>(null)
    val version: StateFlow<AppVersionDto?> = _version.asStateFlow()
    private val _updateDismissed = MutableStateFlow(false)
    val updateDismissed: StateFlow<Boolean> = _updateDismissed.asStateFlow()

    /**
     * A build string that is not a number gives 0.
     */
    val currentVersionCode: Int get() = env.appBuild.toIntOrNull() ?: 0

    fun load() {
        // On failure the flags keep their defaults. The two requests may finish in either order.
        scope.launch { runCatching { api.features() }.onSuccess { _features.value = it } }
        scope.launch {
            runCatching { api.version(currentVersionCode) }.onSuccess { v ->
                _version.value = v
                // A missing latest version counts as 0. With latest 42 and stored dismissed 40,
                // the update is available, so updateDismissed becomes false.
                val avail = (v.latest?.versionCode ?: 0) > settings.dismissedUpdateCode
                _updateDismissed.value = !avail
            }
        }
    }

    fun dismissUpdate() {
        // This does nothing until a version with a latest entry has been loaded.
        val code = _version.value?.latest?.versionCode ?: return
        settings.dismissedUpdateCode = code
        _updateDismissed.value = true
    }
}
