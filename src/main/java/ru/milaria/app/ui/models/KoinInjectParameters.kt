/*
 * Supplies Koin parameters lazily, reading the State each time it is called.
 */
package ru.milaria.app.ui.models

import androidx.compose.runtime.State
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.emptyParametersHolder

private class KoinInjectParameters(
    private val currentParameters: State<(() -> ParametersHolder)?>
) : () -> ParametersHolder {
    override fun invoke(): ParametersHolder {
        // A null provider yields an empty holder instead of failing.
        return currentParameters.value?.invoke() ?: emptyParametersHolder()
    }
}
