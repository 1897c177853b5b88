/*
 * Handles a tap on "View all" by setting the view-all dialog's visibility state to true.
 */
package com.garvito.sortaapp.ui

import androidx.compose.runtime.MutableState

internal class FrameOptionsViewAllOpener(private val viewAllDialogVisibilityState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        viewAllDialogVisibilityState.value = true
    }
}
