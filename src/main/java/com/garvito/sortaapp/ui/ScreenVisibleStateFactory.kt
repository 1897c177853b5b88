/*
 * Each call makes a separate Compose Boolean state starting false, so callers never share one
 * flag.
 */
package com.garvito.sortaapp.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object ScreenVisibleStateFactory : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
