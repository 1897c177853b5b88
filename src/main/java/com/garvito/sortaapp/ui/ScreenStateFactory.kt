/*
 * Each call builds a new Compose state holding a ScreenJSState with a fixed start address and
 * null.
 */
package com.garvito.sortaapp.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object ScreenStateFactory : () -> MutableState<ScreenJSState> {
    override fun invoke(): MutableState<ScreenJSState> =
        mutableStateOf(ScreenJSState("https://start-page.example/", null))
}
