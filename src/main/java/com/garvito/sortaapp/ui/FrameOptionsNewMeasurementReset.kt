/*
 * Cancels new-measurement entry by clearing the typed name and hiding the input, so it starts
 * empty when reopened.
 */
package com.garvito.sortaapp.ui

import androidx.compose.runtime.MutableState

internal class FrameOptionsNewMeasurementReset(
    private val newMeasurementValueState: MutableState<String>,
    private val newMeasurementVisibilityState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        newMeasurementValueState.value = ""
        newMeasurementVisibilityState.value = false
    }
}
