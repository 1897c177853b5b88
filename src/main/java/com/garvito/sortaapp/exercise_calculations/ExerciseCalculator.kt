/*
 * Turns a timestamped value history into percent changes and chart points.
 * calculateTimeFrameProgress returns the percent change between two values, rounded to two
 * decimals. getChangesList takes one point per hourly or daily bucket for time frames 1 to 3 and
 * fills empty buckets from history; any other frame returns every value sorted by time.
 */
package com.garvito.sortaapp.exercise_calculations

object ExerciseCalculator {

    fun calculateTimeFrameProgress(previous: Double, current: Double): Double {
        if(previous == 0.0) return String.format("%.2f", current).replace(",", ".").toDouble()
        // Example: previous 50 and current 60 give (10 / 50) * 100 = 20.0.
        return String.format("%.2f",((current - previous) / previous) * 100).replace(",", ".").toDouble()
    }

    fun getChangesList(history: List<Pair<Long, Double>>, timeFrame: Int): List<Double> {

        return if (timeFrame == 1 || timeFrame == 2 || timeFrame == 3) {

            // Frame 1 uses 24 one-hour buckets, frame 2 uses 7 one-day buckets and frame 3 uses 30
            // one-day buckets.
            val timeGap = if (timeFrame == 1) 3600000L else 86400000L

            val amountOfPoints = when (timeFrame) {
                1 -> 24
                2 -> 7
                else -> 30
            }

            val frameHistory = history.filter {
                it.first >= (System.currentTimeMillis() - amountOfPoints * timeGap) && it.first <= System.currentTimeMillis()
            }
            val pointsList = mutableListOf<Pair<Long, Double>?>()

            // Latest entry of each time bucket, or null when the bucket is empty
            repeat(amountOfPoints) { bucket ->
                val bucketEntries = frameHistory.filter {
                    // Bucket 0 is the newest gap, and both bounds are inclusive.
                    it.first >= (System.currentTimeMillis() - (bucket + 1) * timeGap) && it.first <= (System.currentTimeMillis() - bucket * timeGap)
                }
                pointsList.add(bucketEntries.maxByOrNull { it.first })
            }

            if (pointsList.contains(null)) {
                val nonNullList = pointsList.filterNotNull()

                val initial = nonNullList.firstOrNull()

                // With no entry in the window, every point becomes the newest history entry.
                if (initial == null) {
                    pointsList.replaceAll {
                        history.last()
                    }
                } else {
                    val initialIndex = history.indexOf(initial)

                    if (initialIndex == 0) {
                        pointsList.replaceAll {
                            history.last()
                        }
                    } else {
                        // Gaps are dropped, and the list is padded with the history entry just
                        // before the newest found point.
                        pointsList.removeAll { it == null }
                        val currentSize = nonNullList.size
                        repeat(amountOfPoints - currentSize) {
                            pointsList.add(0, history[initialIndex - 1])
                        }
                    }
                }
            }

            // Sorting by timestamp orders the output from oldest to newest.
            pointsList.sortedBy { it!!.first }.map { it!!.second }
        } else history.sortedBy { it.first }.map { it.second }
    }
}
