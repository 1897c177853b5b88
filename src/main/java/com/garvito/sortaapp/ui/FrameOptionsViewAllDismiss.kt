package com.garvito.sortaapp.ui

import androidx.compose.runtime.MutableState

/** Closes the full-list dialog from its dismiss action. */
internal class FrameOptionsViewAllDismiss(private val viewAllDialogVisibility: MutableState<Boolean>) :
    () -> Unit {

    override fun invoke() {
        // This only hides the dialog and leaves the other shared state as it is.
        viewAllDialogVisibility.value = false
    }
}
