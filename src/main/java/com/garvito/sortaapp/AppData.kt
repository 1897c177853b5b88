/*
 * Stores measurement units, exercises, options and the privacy flag in Paper's default book, each
 * under its own key. Each change reads the whole stored value, builds a new one and writes it
 * back. Paper.init must run first, which InitializerApp does at startup. Most missing keys fall
 * back to defaults.
 */
package com.garvito.sortaapp

import com.garvito.sortaapp.data_classes.Exercise
import io.paperdb.Paper

object AppData {

    /**
     * With nothing stored, these five defaults are returned but not saved until the first add or
     * delete.
     */
    fun getAllMeasurements(): List<String> =
        Paper.book()
            .read<List<String>>("measurements")
            ?: listOf("kg", "lb", "m", "cm", "sec")

    fun addMeasurement(name: String) {
        // Duplicates are not checked here; doesMeasurementExist lets callers test first.
        Paper.book().write("measurements", getAllMeasurements() + listOf(name))
    }

    fun deleteMeasurement(name: String) {
        Paper.book().write(
            "measurements",
            getAllMeasurements().toMutableList().also { it.removeAll { it2 -> it2 == name } })
    }

    fun doesMeasurementExist(name: String): Boolean = with(getAllMeasurements()) {
        firstOrNull { it == name } != null
    }

    /*
    Exercises
     */

    fun getAllExercises(): List<Exercise> = Paper.book().read<List<Exercise>>("exercises").orEmpty()

    fun addNewExercise(exercise: Exercise) {
        Paper.book().write("exercises", getAllExercises() + listOf(exercise))
    }

    /**
     * Throws if no exercise has this id.
     */
    fun getExerciseById(id: Int): Exercise = getAllExercises().firstOrNull { it.id == id }!!

    fun deleteExercise(id: Int) {
        Paper.book().write("exercises", getAllExercises().toMutableList().also { it.removeAll { it2 -> it2.id == id } })
    }

    fun updateExerciseProgress(id: Int, value: Pair<Long, Double>) {
        val exercises = getAllExercises().toMutableList()
        val exercise = exercises.let {
            val ex = it.firstOrNull { it2 -> it2.id == id }
            // The id must exist, since a null ex gives index -1 and the lookup throws.
            it[it.indexOf(ex)]
        }
        // Changes the object inside the copied list, so writing that list saves the new (millis,
        // value) entry.
        exercise.updateHistory += listOf(value)
        Paper.book().write("exercises", exercises.toList())
    }

    /**
     * Records the typed value with the current time; text that is not a number records nothing.
     */
    fun updateExercise(id: Int, value: String) {
        value.toDoubleOrNull()?.let { updateExerciseProgress(id, System.currentTimeMillis() to it) }
    }

    /*
    CONFIGS
     */

    data class Options(var timeFrame: Int, var lessIsBetter: Boolean)

    /**
     * Unsaved options default to a time frame of 1 with more counting as better.
     */
    fun getOptions(): Options = Paper.book().read<Options?>("options") ?: Options(1, false)

    /**
     * Each default reads the stored value, so passing one argument keeps the other.
     */
    fun updateOptions(
        timeFrame: Int = getOptions().timeFrame,
        lessIsBetter: Boolean = getOptions().lessIsBetter
    ) {
        Paper.book().write("options", Options(timeFrame, lessIsBetter))
    }

    /*
    Privacy policy
     */

    fun wasPrivacyAccepted(): Boolean = Paper.book().read<Boolean>("Accepted") ?: false

    fun makeItAccepted() {
        Paper.book().write<Boolean>("Accepted", true)
    }

}
