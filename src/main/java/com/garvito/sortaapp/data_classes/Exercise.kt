/*
 * An exercise whose history holds (epoch milliseconds, value) pairs.
 */
package com.garvito.sortaapp.data_classes

data class Exercise(
    val id: Int,
    val name: String,
    var updateHistory: List<Pair<Long, Double>>,
    val lessIsBetter: Boolean,
    val measurement: String
)
