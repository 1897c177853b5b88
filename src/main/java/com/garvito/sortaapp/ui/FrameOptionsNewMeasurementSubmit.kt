/*
 * Confirms new-measurement entry by adding the typed name to AppData, then clearing the text and
 * hiding the input.
 */
package com.garvito.sortaapp.ui

import androidx.compose.runtime.MutableState
import com.garvito.sortaapp.AppData

internal class FrameOptionsNewMeasurementSubmit(
    private val newMeasurementValueState: MutableState<String>,
    private val newMeasurementVisibilityState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // A blank name or one that already exists is ignored. In that case the input stays open
        // with its text unchanged.
        if (newMeasurementValueState.value.isNotBlank() &&
            !AppData.doesMeasurementExist(newMeasurementValueState.value)
        ) {
            AppData.addMeasurement(newMeasurementValueState.value)
            newMeasurementValueState.value = ""
            newMeasurementVisibilityState.value = false
        }
    }
}
