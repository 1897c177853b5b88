/*
 * Unit tests for ExerciseCalculator's percent change and for getChangesList, which turns a history
 * of (time, value) pairs into the values plotted for a frame: 1 is a day, 2 a week, 4 all time.
 */
package com.garvito.sortaapp.exercise_calculations

import org.junit.Assert.assertEquals
import org.junit.Test

class ExerciseCalculatorTest {

    private val hour = 3_600_000L
    private val now = System.currentTimeMillis()

    @Test
    fun percentChange() {
        assertEquals(10.0, ExerciseCalculator.calculateTimeFrameProgress(100.0, 110.0), 0.0)
        // (100 − 110) / 110 is −9.0909…, and the zero tolerance shows the result is rounded to two
        // decimals.
        assertEquals(-9.09, ExerciseCalculator.calculateTimeFrameProgress(110.0, 100.0), 0.0)
        // With no previous value the current one is given as it is.
        assertEquals(5.0, ExerciseCalculator.calculateTimeFrameProgress(0.0, 5.0), 0.0)
    }

    @Test
    fun dayFrameKeepsTheLastDay() {
        val history = listOf(now - 30 * hour to 100.0, now - 5 * hour / 2 to 110.0, now to 120.0)
        val changes = ExerciseCalculator.getChangesList(history, 1)
        // A day frame yields 24 values.
        assertEquals(24, changes.size)
        assertEquals(110.0, changes.first(), 0.0)
        assertEquals(120.0, changes.last(), 0.0)
    }

    @Test
    fun weekFrameReachesBackAWeek() {
        val history = listOf(now - 118 * hour to 100.0, now - 70 * hour to 110.0, now to 120.0)
        // A week frame yields seven values, repeating 110 for the days without an entry.
        assertEquals(listOf(100.0, 110.0, 110.0, 110.0, 110.0, 110.0, 120.0), ExerciseCalculator.getChangesList(history, 2))
        // A week is seven full days: an entry 6.99 days back still counts.
        val fullWeek = listOf(now - (6.99 * 24 * hour).toLong() to 100.0, now - 60 * hour to 110.0, now to 120.0)
        assertEquals(100.0, ExerciseCalculator.getChangesList(fullWeek, 2).first(), 0.0)
    }

    @Test
    fun allTimeIsTheWholeHistoryInTimeOrder() {
        val history = listOf(now to 120.0, now - 900 * hour to 100.0, now - 72 * hour to 110.0)
        // Unordered input comes back sorted by time.
        assertEquals(listOf(100.0, 110.0, 120.0), ExerciseCalculator.getChangesList(history, 4))
    }
}
