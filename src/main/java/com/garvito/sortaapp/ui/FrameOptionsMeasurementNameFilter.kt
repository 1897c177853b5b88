/*
 * Handles a text change by accepting the new name only if it fits. A longer edit is discarded, so
 * the field keeps its previous text.
 */
package com.garvito.sortaapp.ui

import androidx.compose.runtime.MutableState

internal class FrameOptionsMeasurementNameFilter(private val newMeasurementValueState: MutableState<String>) : (String) -> Unit {
    // Measurement names are limited to 16 characters
    override fun invoke(name: String) {
        if (name.length <= 16) newMeasurementValueState.value = name
    }
}
