/*
 * Tests the first start: the privacy WebView, acceptance through its JavaScript interface, the
 * file-chooser bridge to the content picker, and page restoration after recreation. Robolectric
 * shadows read the loaded URL, fetch the registered interface object, and feed activity results
 * back to the picker.
 */
package com.garvito.sortaapp

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.garvito.sortaapp.ui.JSInterfaceClicker
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class StartTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() = clearStorage()

    @Test
    fun firstStartShowsPrivacyPageAndAcceptingOpensExercises() {
        val app = startApp()
        // The WebView sits inside the Compose hierarchy, so it is found by walking the decor view
        // tree.
        val webView = app.activity().window.decorView.findWebView()!!
        println("First screen: privacy page, WebView asked for ${shadowOf(webView).lastLoadedUrl}")
        // Checks the URL the privacy screen loads on first start.
        assertEquals("https://start-page.example/", shadowOf(webView).lastLoadedUrl)

        // The page's accept button calls the registered interface.
        (shadowOf(webView).getJavascriptInterface("JSInterfaceClicker") as JSInterfaceClicker).madeClickAccept()
        // Lets Compose apply the navigation triggered by the accept call before asserting.
        compose.waitForIdle()
        println("After accepting:\n" + compose.onRoot().printToString())
        compose.onNodeWithText("You have no saved exercises").assertExists()
        assertTrue(AppData.wasPrivacyAccepted())

        app.close()
        // Acceptance is persisted, so a second launch opens the content directly.
        startApp()
        compose.onNodeWithText("You have no saved exercises").assertExists()
    }

    @Test
    fun pickedFileReachesThePage() {
        val app = startApp()
        val activity = app.activity()
        val webView = activity.window.decorView.findWebView()!!
        // received starts as an empty array rather than null, so the later assertNull proves the
        // cancel actually delivered null.
        var received: Array<Uri>? = arrayOf()
        val callback = ValueCallback<Array<Uri>> { received = it }
        val picked = Uri.parse("content://files/photo.png")

        // Returning true signals that the activity will answer the callback.
        assertTrue(webView.webChromeClient!!.onShowFileChooser(webView, callback, null))
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        // A RESULT_OK with the Uri as data is what GetContent turns into the picked Uri.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(picked))
        assertArrayEquals(arrayOf(picked), received)

        webView.webChromeClient!!.onShowFileChooser(webView, callback, null)
        // A cancelled pick carries no data, so the page must receive null.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertNull(received)
    }

    @Test
    fun pageStateSurvivesRecreation() {
        val app = startApp()
        val webView = app.activity().window.decorView.findWebView()!!
        // The page's own link opens its terms; the WebView keeps it in its history.
        shadowOf(webView).pushEntryToHistory("https://start-page.example/terms")
        // Calling the client directly triggers the state snapshot for the terms page.
        webView.webViewClient.onPageFinished(webView, "https://start-page.example/terms")

        // Recreation rebuilds the WebView, which must come back from the saved bundle rather than
        // the first URL.
        app.recreate()
        val restored = app.activity().window.decorView.findWebView()!!
        assertEquals("https://start-page.example/terms", restored.url)
    }
}
