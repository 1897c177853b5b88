/*
 * UI tests that drive the main activity through Compose semantics. Each test starts from an
 * emptied store, seeds exercises straight into AppData with save, and launches the activity. It
 * then taps controls by their visible text and checks both the screen and AppData. Exercise rows
 * are matched by the "name=<name>" part of their text. Timestamps are offsets of whole hours from
 * now, so the graph's time frames pick predictable entries.
 */
package com.garvito.sortaapp

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.garvito.sortaapp.data_classes.Exercise
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ExercisesTest {

    /**
     * The empty rule launches nothing itself; each test starts the activity through startApp or
     * startMainFrame, and the rule attaches to its Compose content.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val hour = 3_600_000L
    /**
     * JUnit builds a new instance per test, so every test gets its own now.
     */
    private val now = System.currentTimeMillis()

    @Before
    fun setUp() = clearStorage()

    /**
     * Every seeded exercise uses "kg". History pairs are (epoch millis, value).
     */
    private fun save(id: Int, name: String, lessIsBetter: Boolean, vararg history: Pair<Long, Double>) =
        AppData.addNewExercise(Exercise(id, name, history.toList(), lessIsBetter, "kg"))

    /**
     * Matching by substring means two names sharing a prefix, such as Squat and Squats, would make
     * this single-node lookup fail.
     */
    private fun openMenu(name: String) = compose.onNodeWithText("name=$name", substring = true).performClick()

    @Test
    fun mainFrameSwitchesPagesAndBackLeaves() {
        val app = startMainFrame()
        // The pager is the only node with a horizontal scroll range. Swiping left moves it to the
        // settings page.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange))
            .performTouchInput { swipeLeft() }
        // Exactly two nodes must carry this text, so another visible "Settings" label would break
        // the check.
        compose.onAllNodesWithText("Settings").assertCountEquals(2)
        compose.onNodeWithText("Default progress priority").assertExists()

        compose.onNode(hasText("Exercises") and hasClickAction()).performClick()
        compose.onAllNodesWithText("Exercises").assertCountEquals(2)
        compose.onNodeWithText("You have no saved exercises").assertExists()

        app.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // The main frame was the start destination, so back finishes the activity instead of
        // returning to the privacy page.
        assertTrue(app.activity().isFinishing)
    }

    @Test
    fun listShowsEveryExerciseAndItsMenu() {
        val app = startMainFrame()
        compose.onNodeWithText("You have no saved exercises").assertExists()
        // The first scenario is closed before seeding, so the list is checked on a fresh launch
        // that reads the new data.
        app.close()

        save(1, "Squat", false, now to 80.0)
        save(2, "Plank", false, now to 60.0)
        startMainFrame()
        compose.onNodeWithText("name=Squat", substring = true).assertExists()
        compose.onNodeWithText("You have no saved exercises").assertDoesNotExist()
        openMenu("Plank")
        listOf("Update", "View graph", "Delete").forEach { compose.onNodeWithText(it).assertExists() }
        compose.onNodeWithText("Close").performClick()
        compose.onNodeWithText("View graph").assertDoesNotExist()
    }

    @Test
    fun newExerciseIsSavedWithItsFirstEntry() {
        startMainFrame()
        compose.onNode(addButton).performClick()
        // Fields are addressed by position: 0 is the name and 1 the current value. Reordering the
        // form breaks these lookups.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("Squat")
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("80")
        // Tapping the current unit opens the choice list, from which "m" is picked.
        compose.onNodeWithText("kg").performClick()
        listOf("lb", "cm", "sec").forEach { compose.onNodeWithText(it).assertExists() }
        compose.onNodeWithText("m").performClick()
        compose.onNodeWithText("Less is better").performClick()
        compose.onNodeWithText("Create new exercise").performClick()

        compose.onNodeWithText("name=Squat", substring = true).assertExists()
        val saved = AppData.getAllExercises().single()
        // Packing four fields into one list lets a single assertion report every mismatch at once.
        assertEquals(listOf("Squat", 80.0, "m", true),
            listOf(saved.name, saved.updateHistory.single().second, saved.measurement, saved.lessIsBetter))
    }

    @Test
    fun newExerciseFormRefusesBlankNameAndValueNotAboveZero() {
        startMainFrame()
        compose.onNode(addButton).performClick()
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("Squat")
        // A value of 0 must be refused, because the form only accepts values above zero.
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("0")
        compose.onNodeWithText("Create new exercise").performClick()
        compose.onAllNodes(hasSetTextAction())[0].performTextClearance()
        compose.onAllNodes(hasSetTextAction())[1].performTextClearance()
        // Once the value field is empty its label shows, proving the clearance took effect.
        compose.onNodeWithText("Current Value").assertExists()
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("8")
        compose.onNodeWithText("Create new exercise").performClick()
        // With "8" but a blank name, the form must stay on screen and nothing may be stored.
        compose.onNodeWithText("Create new exercise").assertExists()
        assertEquals(emptyList<Exercise>(), AppData.getAllExercises())
    }

    @Test
    fun newExerciseFormCreatesMeasurementOnce() {
        startMainFrame()
        compose.onNode(addButton).performClick()
        compose.onNodeWithText("Create new measurement").performClick()
        // Index 2 is the dialog's field, which follows the form's two fields.
        compose.onAllNodes(hasSetTextAction())[2].performTextInput("reps")
        compose.onNodeWithText("Create").performClick()
        // Cancel vanishing shows the dialog closed after accepting "reps".
        compose.onNodeWithText("Cancel").assertDoesNotExist()
        // A blank or existing name is refused and the dialog stays open.
        listOf(" ", "kg").forEach {
            compose.onNodeWithText("Create new measurement").performClick()
            compose.onAllNodes(hasSetTextAction())[2].performTextInput(it)
            compose.onNodeWithText("Create").performClick()
            compose.onNodeWithText("Cancel").performClick()
        }
        // The new unit is appended after the five built-in ones.
        assertEquals(listOf("kg", "lb", "m", "cm", "sec", "reps"), AppData.getAllMeasurements())
    }

    @Test
    fun updateAppendsATypedNumber() {
        save(1, "Squat", false, now - hour to 80.0)
        startMainFrame()
        openMenu("Squat")
        compose.onNodeWithText("Update").performClick()
        // Non-numeric input must add nothing, leaving a single history entry.
        compose.onNode(hasSetTextAction()).performTextInput("abc")
        compose.onNodeWithText("Update").performClick()
        assertEquals(1, AppData.getExerciseById(1).updateHistory.size)

        openMenu("Squat")
        compose.onNodeWithText("Update").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("95")
        compose.onNodeWithText("Update").performClick()
        assertEquals(listOf(80.0, 95.0), AppData.getExerciseById(1).updateHistory.map { it.second })
        // The appended value is shown in Double formatting, so 95 appears as "95.0".
        compose.onNodeWithText("95.0", substring = true).assertExists()
    }

    @Test
    fun deleteRemovesTheExerciseAndCancelKeepsIt() {
        save(1, "Squat", false, now to 80.0)
        startMainFrame()
        openMenu("Squat")
        compose.onNodeWithText("Delete").performClick()
        compose.onNodeWithText("Cancel").performClick()
        // Cancelling the confirmation returns to the still-open menu without deleting anything.
        compose.onNodeWithText("View graph").assertExists()
        assertEquals(1, AppData.getAllExercises().size)

        compose.onNodeWithText("Delete").performClick()
        compose.onNodeWithText("Delete Element?").assertExists()
        // Only one "Delete" node may exist at this point, so the confirmation must replace the
        // menu's item.
        compose.onNodeWithText("Delete").performClick()
        compose.onNodeWithText("You have no saved exercises").assertExists()
        assertEquals(emptyList<Exercise>(), AppData.getAllExercises())
    }

    @Test
    fun graphShowsProgressForTheChosenFrame() {
        // The negative id also exercises the Graph/{id} route. Last update runs from 100 to 110,
        // which is +10.0%, and the test expects the day figure to show the same. Over the week, 90
        // to 110 is 20/90, or +22.22%.
        save(-7, "Squat", false, now - 120 * hour to 90.0, now - 72 * hour to 100.0, now to 110.0)
        startMainFrame()
        openMenu("Squat")
        compose.onNodeWithText("View graph").performClick()
        compose.onNodeWithText("Last update progress").assertExists()
        compose.onNodeWithText("Day progress", substring = true).assertExists()
        compose.onAllNodesWithText("+10.0%").assertCountEquals(2)
        // Green marks a rise when more is better.
        assertEquals(Color.Green, compose.onAllNodesWithText("+10.0%")[0].textColor())

        compose.onNodeWithText("1 week").performClick()
        compose.onNodeWithText("Week progress", substring = true).assertExists()
        compose.onNodeWithText("+22.22%").assertExists()

        compose.onNodeWithText("Back").performClick()
        compose.onNodeWithText("name=Squat", substring = true).assertExists()
    }

    @Test
    fun graphShowsARiseInRedWhenLessIsBetter() {
        // With lessIsBetter set, the same +10.0% rise must be shown in red.
        save(1, "Run", true, now - hour to 100.0, now to 110.0)
        startMainFrame()
        openMenu("Run")
        compose.onNodeWithText("View graph").performClick()
        assertEquals(Color.Red, compose.onAllNodesWithText("+10.0%")[0].textColor())
    }

    @Test
    fun storedDataSurvivesARestart() {
        save(1, "Squat", true, now - hour to 80.0)
        AppData.updateExerciseProgress(1, now to 75.0)
        AppData.addMeasurement("reps")
        AppData.updateOptions(timeFrame = 3, lessIsBetter = true)
        // Everything is written through AppData and one launch is closed, so the next launch reads
        // only what was persisted.
        startMainFrame().close()

        startApp()
        compose.onNodeWithText("name=Squat", substring = true).assertExists()
        // The update is appended after the seeded entry, keeping insertion order.
        assertEquals(Exercise(1, "Squat", listOf(now - hour to 80.0, now to 75.0), true, "kg"), AppData.getAllExercises().single())
        assertEquals(listOf("kg", "lb", "m", "cm", "sec", "reps"), AppData.getAllMeasurements())
        assertEquals(AppData.Options(3, true), AppData.getOptions())
    }
}
