/*
 * Lets page script report acceptance, which is recorded in AppData before navigating to the
 * "Content" route on the main thread.
 */
package com.garvito.sortaapp.ui

import android.webkit.JavascriptInterface
import androidx.navigation.NavController
import com.garvito.sortaapp.AppData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class JSInterfaceClicker(private val navController: NavController) {
    @JavascriptInterface
    fun madeClickAccept() {
        // Navigation runs on the main thread
        CoroutineScope(Dispatchers.Main).launch {
            // Runs before navigation, so acceptance is recorded first.
            AppData.makeItAccepted()
            navController.navigate("Content")
        }
    }
}
