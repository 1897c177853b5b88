/*
 * Handles a tap on a measurement by staging it for deletion: it records the name, shows the delete
 * dialog and hides the view-all dialog.
 */
package com.garvito.sortaapp.ui

import androidx.compose.runtime.MutableState

internal class FrameOptionsMeasurementDeleteRequest(

    private val index: Int,
    private val allValues: List<String>,
    private val measurementToDeleteState: MutableState<String?>,
    private val isVisibleDeleteDialogState: MutableState<Boolean>,
    private val viewAllDialogVisibilityState: MutableState<Boolean>

) : () -> Unit {
    override fun invoke() {

        // Indices 0 through 4 are ignored by this handler, so those entries cannot be staged for
        // deletion here.
        if (index > 4) {
            measurementToDeleteState.value = allValues[index]
            isVisibleDeleteDialogState.value = true
            viewAllDialogVisibilityState.value = false
        }
    }
}
