package ru.milaria.app.ui.settings

import androidx.compose.runtime.State

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.emptyParametersHolder

/**
 * Supplies the current injection parameters, or an empty holder when no
 * parameters factory is set or it yields none.
 */
class CurrentParametersProvider(
    private val currentParameters: State<(() -> ParametersHolder)?>,
) : () -> ParametersHolder {
    /**
     * Read on every call, so a factory swapped into the state later is picked up; a null factory
     * or a null result gives an empty holder.
     */
    override fun invoke(): ParametersHolder = currentParameters.value?.invoke() ?: emptyParametersHolder()
}
