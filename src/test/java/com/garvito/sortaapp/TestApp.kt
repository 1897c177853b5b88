package com.garvito.sortaapp

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.core.app.ActivityScenario
import io.paperdb.Paper

// Paper keeps its book across tests, so each test starts from an empty store.
fun clearStorage() = Paper.book().destroy()

// Starts the app as the launcher does.
fun startApp(): ActivityScenario<SportExercisesActivity> = ActivityScenario.launch(SportExercisesActivity::class.java)

fun ActivityScenario<SportExercisesActivity>.activity(): SportExercisesActivity {
    var activity: SportExercisesActivity? = null
    onActivity { activity = it }
    return activity!!
}

fun View.findWebView(): WebView? = when (this) {
    is WebView -> this
    is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findWebView() }
    else -> null
}

// Starts the app with the privacy page already accepted, so it opens on the main frame.
fun startMainFrame(): ActivityScenario<SportExercisesActivity> {
    AppData.makeItAccepted()
    return startApp()
}

// ExercisesList's "+" is the one clickable control without text.
val addButton = hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)

fun SemanticsNodeInteraction.textColor(): Color {
    val layouts = mutableListOf<TextLayoutResult>()
    fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layouts)
    return layouts[0].layoutInput.style.color
}
