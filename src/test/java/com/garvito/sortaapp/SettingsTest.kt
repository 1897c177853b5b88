/*
 * Tests the settings page. The two defaults, less-is-better and the graph time frame, are stored
 * as AppData.Options, and the tests check that the new-exercise form and the graph pick them up.
 * Other tests cover creating a custom measurement and deleting measurements by long press in the
 * "View all" list, where the five built-in units cannot be removed.
 */
package com.garvito.sortaapp

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SettingsTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() = clearStorage()

    /**
     * Settings is reached through its clickable tab, not by swiping the pager.
     */
    private fun openSettings() {
        startMainFrame()
        compose.onNode(hasText("Settings") and hasClickAction()).performClick()
    }

    /**
     * Requiring a long-click action skips the other node with the same text, since each unit
     * appears twice once the list is open.
     */
    private fun longPressInViewAll(name: String) = compose
        .onNode(hasText(name) and SemanticsMatcher.keyIsDefined(SemanticsActions.OnLongClick))
        .performTouchInput { longClick() }

    @Test
    fun defaultsPresetTheFormAndTheGraph() {
        openSettings()
        compose.onNodeWithText("Less is better").performClick()
        compose.onNodeWithText("1 week").performClick()
        // "1 week" is stored as 2, the same frame number getChangesList takes for a week (1 is a
        // day and 4 is all time).
        assertEquals(AppData.Options(2, true), AppData.getOptions())

        compose.onNode(hasText("Exercises") and hasClickAction()).performClick()
        compose.onNode(addButton).performClick()
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("Run")
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("30")
        compose.onNodeWithText("Create new exercise").performClick()
        // The form's checkbox is never touched, so the stored default alone must set lessIsBetter.
        assertEquals(true, AppData.getAllExercises().single().lessIsBetter)

        compose.onNodeWithText("name=Run", substring = true).performClick()
        compose.onNodeWithText("View graph").performClick()
        // The graph must open on the default week frame.
        compose.onNodeWithText("Week progress", substring = true).assertExists()
    }

    @Test
    fun createdMeasurementIsStoredAndListed() {
        openSettings()
        compose.onNodeWithText("Create new measurement").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("abcdefghijklmnop")
        // The assertion below expects the extra "q" to be dropped, so the field keeps at most
        // these sixteen characters.
        compose.onNode(hasSetTextAction()).performTextInput("q")
        compose.onNodeWithText("Create").performClick()
        // A blank or existing name is refused and the dialog stays open.
        listOf(" ", "kg").forEach {
            compose.onNodeWithText("Create new measurement").performClick()
            compose.onNode(hasSetTextAction()).performTextInput(it)
            compose.onNodeWithText("Create").performClick()
            compose.onNodeWithText("Cancel").performClick()
        }
        assertEquals(listOf("kg", "lb", "m", "cm", "sec", "abcdefghijklmnop"), AppData.getAllMeasurements())

        compose.onNodeWithText("View all").performClick()
        compose.onNodeWithText("abcdefghijklmnop").assertExists()
    }

    @Test
    fun longPressPastTheFirstFiveDeletesAfterAsking() {
        AppData.addMeasurement("reps")
        openSettings()
        compose.onNodeWithText("View all").performClick()
        // Opening "View all" puts a second copy of each built-in unit on screen.
        listOf("kg", "lb", "m", "cm", "sec").forEach { compose.onAllNodesWithText(it).assertCountEquals(2) }

        longPressInViewAll("kg")
        // A long press on a built-in unit must not offer deletion.
        compose.onNodeWithText("Delete Element?").assertDoesNotExist()

        longPressInViewAll("reps")
        compose.onNodeWithText("Cancel").performClick()
        compose.onNodeWithText("reps").assertExists()
        longPressInViewAll("reps")
        compose.onNodeWithText("Delete").performClick()
        // The list stays open after the deletion, since its Close button is still shown.
        compose.onNodeWithText("Close").assertExists()
        compose.onNodeWithText("reps").assertDoesNotExist()
        assertEquals(listOf("kg", "lb", "m", "cm", "sec"), AppData.getAllMeasurements())
    }
}
