package ru.milaria.app.ui.generate

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ru.milaria.app.data.local.AppSettings

/**
 * Global expert mode toggle. Screens read [enabled]; once [bind] has been called, [set] also
 * stores the value in [AppSettings.expertMode].
 */
object ExpertModeController {

    /**
     * Reads false until bind copies the stored value in.
     */
    private val _enabled = MutableStateFlow(false)
    val enabled: StateFlow<Boolean> = _enabled.asStateFlow()

    // Bound AppSettings reference so set() can also push the change into the persistence layer.
    private var settings: AppSettings? = null

    /** Wire the AppSettings reference + sync initial value. Idempotent. */
    fun bind(settings: AppSettings) {
        // Only the first bind counts: later calls never replace the settings or reload the value
        // over later in-memory changes.
        if (this.settings != null) return
        this.settings = settings
        _enabled.value = settings.expertMode
    }

    /**
     * Before bind, the change stays in memory only and is not stored.
     */
    fun set(value: Boolean) {
        _enabled.value = value
        settings?.expertMode = value
    }

    /**
     * Reads the current flow value, so two quick toggles return to the starting state.
     */
    fun toggle() = set(!_enabled.value)
}
