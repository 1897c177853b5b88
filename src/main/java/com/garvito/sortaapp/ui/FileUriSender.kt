package com.garvito.sortaapp.ui

import android.net.Uri
import android.webkit.ValueCallback
import androidx.compose.runtime.MutableState

// Hands the picked file to the pending file chooser callback, then clears it.
class FileUriSender(
    private val fileUri: Uri,
    private val fileCallback: MutableState<ValueCallback<Array<Uri>>?>
) {

    fun send() = with(fileCallback) {
        value?.let {
            it.onReceiveValue(arrayOf(fileUri))
        }

        // Cleared even when no callback is pending, so a callback already given the file is never
        // called twice.
        value = null
    }

}
