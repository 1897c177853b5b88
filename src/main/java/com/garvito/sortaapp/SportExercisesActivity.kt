/*
 * Hosts the app's Compose navigation, opening on the privacy page or the exercises content
 * depending on whether privacy was accepted, with routes for the new-exercise form and a
 * per-exercise graph. The privacy page is a JavaScript-enabled WebView. When the page asks for a
 * file, the pending WebView callback is parked in fileCallback and a system content picker is
 * launched. The picker's result lambda later answers that callback. Each finished page load stores
 * the URL and a WebView state bundle in saveable state, so a recreated activity restores the page
 * instead of reloading its first URL.
 */
package com.garvito.sortaapp

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.garvito.sortaapp.ui.ContentFrame
import com.garvito.sortaapp.ui.FileUriSender
import com.garvito.sortaapp.ui.JSInterfaceClicker
import com.garvito.sortaapp.ui.NewExercise
import com.garvito.sortaapp.ui.ProgressGraph
import com.garvito.sortaapp.ui.ScreenJSState
import com.garvito.sortaapp.ui.ScreenStateFactory

class SportExercisesActivity : ComponentActivity() {

    // The privacy page's file input waits here for the picked file.
    private val fileCallback: MutableState<ValueCallback<Array<Uri>>?> = mutableStateOf(null)

    /**
     * GetContent yields the picked Uri, or null when the pick is cancelled. AndroidX requires this
     * registration before the activity starts, which a property initializer guarantees. The tests
     * expect a successful pick to reach the page as an array holding just that Uri.
     */
    private val filePicker = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            FileUriSender(uri, fileCallback).send()
        } else {
            // A cancelled pick answers null, so the page can ask again.
            fileCallback.value?.onReceiveValue(null)
            // Clearing the holder keeps a stale callback from being answered again by a later
            // result.
            fileCallback.value = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val navController = rememberNavController()
            NavHost(
                navController = navController,
                startDestination = if (AppData.wasPrivacyAccepted()) "Content" else "Privacy",
                modifier = Modifier.fillMaxSize().background(utilsBackColor)
            ) {
                composable("Privacy") { PrivacyPage(navController) }
                composable("Content") { ContentFrame(navController, this@SportExercisesActivity) }
                composable("New") { NewExercise(navController, this@SportExercisesActivity) }
                // The id travels as a string and is forced to Int, so callers must navigate with
                // an integer. For example, "Graph/-7" gives -7. A missing or non-numeric id throws
                // here.
                composable("Graph/{id}") {
                    val id = it.arguments?.getString("id")!!.toInt()
                    ProgressGraph(AppData.getExerciseById(id), navController, this@SportExercisesActivity)
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Composable
    private fun PrivacyPage(navController: NavController) {
        // Because the state is saveable, the URL and WebView bundle outlive activity recreation.
        // On first use, ScreenStateFactory supplies the initial value.
        val state = rememberSaveable(init = ScreenStateFactory)
        AndroidView(factory = { context ->
            WebView(context).apply {
                settings.javaScriptEnabled = true
                // Page script reaches the interface under this exact global name, and StartTest
                // fetches it by the same name. Renaming one side breaks the accept path.
                addJavascriptInterface(JSInterfaceClicker(navController), "JSInterfaceClicker")
                webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView, url: String?) {
                        // A fresh Bundle per load means only the latest finished page is kept for
                        // restoring.
                        state.value = ScreenJSState(url, Bundle().also { view.saveState(it) })
                    }
                }
                webChromeClient = object : WebChromeClient() {
                    override fun onShowFileChooser(
                        webView: WebView?,
                        filePathCallback: ValueCallback<Array<Uri>>?,
                        fileChooserParams: FileChooserParams?
                    ): Boolean {
                        // Stored before launching, so the picker's result lambda finds the
                        // callback. Returning true tells the WebView the app will answer it.
                        fileCallback.value = filePathCallback
                        filePicker.launch("*/*")
                        return true
                    }
                }
                val webViewState = state.value.webViewState
                // A saved bundle wins over the URL. Without one, the URL must be non-null, so the
                // initial state has to carry it.
                if (webViewState != null) restoreState(webViewState) else loadUrl(state.value.url!!)
            }
        })
    }
}
