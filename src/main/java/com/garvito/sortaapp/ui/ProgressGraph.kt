/*
 * Draws a portrait screen for one exercise: a line chart of its recorded values, four buttons that
 * pick a time frame, two rows of progress figures, and a Back button. The chosen frame is one
 * remembered int (1 day, 2 week, 3 month, 4 all time), filled from the AppData options after the
 * first composition. When it changes, the chart and the period row recompose, and each calls
 * ExerciseCalculator.getChangesList with exercise.updateHistory and that int. Progress figures
 * come from ExerciseCalculator.calculateTimeFrameProgress. They are coloured by whether the
 * exercise counts lower values as better. Both the system back press and the Back button pop the
 * navigation back stack.
 */
package com.garvito.sortaapp.ui

import android.content.pm.ActivityInfo
import androidx.activity.addCallback
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.garvito.sortaapp.AppData
import com.garvito.sortaapp.SportExercisesActivity
import com.garvito.sortaapp.data_classes.Exercise
import com.garvito.sortaapp.exercise_calculations.ExerciseCalculator
import com.garvito.sortaapp.utilsFont
import com.garvito.sortaapp.utilsFrameColor
import com.garvito.sortaapp.utilsFrameShape
import com.garvito.sortaapp.utilsGreenColor
import com.garvito.sortaapp.utilsPadding
import com.patrykandpatrick.vico.compose.axis.axisLabelComponent
import com.patrykandpatrick.vico.compose.axis.axisLineComponent
import com.patrykandpatrick.vico.compose.axis.axisTickComponent
import com.patrykandpatrick.vico.compose.axis.horizontal.rememberBottomAxis
import com.patrykandpatrick.vico.compose.axis.vertical.rememberStartAxis
import com.patrykandpatrick.vico.compose.chart.Chart
import com.patrykandpatrick.vico.compose.chart.line.lineChart
import com.patrykandpatrick.vico.compose.chart.line.lineSpec
import com.patrykandpatrick.vico.core.entry.entryModelOf
import com.patrykandpatrick.vico.core.entry.entryOf

/**
 * Expects exercise.updateHistory to hold at least one entry, because the last-update row indexes
 * takeLast(1)[0] and updateHistory[0] directly. The activity is passed in so the screen can set
 * its orientation and register on its back dispatcher.
 */
@Composable
fun ProgressGraph(exercise: Exercise, navController: NavController, activity : SportExercisesActivity) {
    Box(Modifier.fillMaxSize(), Alignment.TopStart) {
        // Starts at 1 (day), so the very first frame is drawn with the day range before the stored
        // option has been read.
        val timeFrame = remember { mutableIntStateOf(1) }
        // Keyed on a constant, so this runs once each time the screen enters composition. A later
        // tap on a frame button is therefore not overwritten by the stored option.
        LaunchedEffect(true) {
            timeFrame.intValue = AppData.getOptions().timeFrame
        }

        DisposableEffect(true) {
            // Forces portrait as soon as the screen enters. Nothing in onDispose changes the
            // orientation back.
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

            // While the screen is shown, back pops this destination instead of the activity's
            // default handling. The callback is removed when the screen leaves.
            val backCallback = activity.onBackPressedDispatcher.addCallback {
                navController.popBackStack()
            }
            onDispose { backCallback.remove() }
        }

        Column(Modifier.fillMaxSize(), Arrangement.Top, Alignment.Start) {
            Box(Modifier) {
                // Both axes get white labels, lines and ticks. The remember functions keep the
                // same axis objects across recompositions, so changing the frame only rebuilds the
                // entry model.
                val startAxis =
                    rememberStartAxis(
                        axisLabelComponent(color = Color.White),
                        axisLineComponent().apply { color = Color.White.toArgb() },
                        axisTickComponent().apply { color = Color.White.toArgb() }
                    )
                val bottomAxis =
                    rememberBottomAxis(
                        axisLabelComponent(color = Color.White),
                        axisLineComponent().apply { color = Color.White.toArgb() },
                        axisTickComponent().apply { color = Color.White.toArgb() }
                    )
                // The chart is rebuilt whenever timeFrame changes, because it reads
                // timeFrame.intValue during composition.
                val chartEntryModel =
                    entryModelOf(
                        // The x value is the list index, not the timestamp, so points are evenly
                        // spaced whatever time passed between updates.
                        ExerciseCalculator.getChangesList(
                            exercise.updateHistory,
                            timeFrame.intValue
                        )
                            .mapIndexed { index, it -> entryOf(index, it) }
                    )

                // Single green line, 350 dp tall, padded on the top and sides. It redraws whenever
                // chartEntryModel changes.
                Chart(
                    lineChart(lines = listOf(lineSpec(lineColor = utilsGreenColor))),
                    chartEntryModel,
                    Modifier
                        .padding(top = utilsPadding)
                        .padding(horizontal = utilsPadding)
                        .height(350.dp),
                    startAxis = startAxis,
                    bottomAxis = bottomAxis
                )
            }

            // Four equal-weight buttons, each writing its own code into timeFrame. The one whose
            // code matches the current value gets the green background, and the rest use the frame
            // colour. For example, tapping "1 month" sets 3, which highlights that button and
            // recomputes the chart and the period row.
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(top = utilsPadding)
                    .padding(horizontal = utilsPadding),
                Arrangement.Start,
                Alignment.Top
            ) {
                Text(
                    text = "1 day",
                    modifier = Modifier
                        .weight(1f)
                        .height(45.dp)
                        .background(if (timeFrame.intValue == 1) utilsGreenColor else utilsFrameColor, utilsFrameShape)
                        .clickable {
                            timeFrame.intValue = 1
                        }
                        .wrapContentHeight(Alignment.CenterVertically),
                    color = Color.White,
                    fontSize = 16.sp,
                    fontFamily = utilsFont,
                    textAlign = TextAlign.Center
                )

                // Gap of half the standard padding between neighbouring buttons; the same spacer
                // is repeated between each pair.
                Box(Modifier.width(utilsPadding / 2))
                Text(
                    text = "1 week",
                    modifier = Modifier
                        .weight(1f)
                        .height(45.dp)
                        .background(if (timeFrame.intValue == 2) utilsGreenColor else utilsFrameColor, utilsFrameShape)
                        .clickable {
                            timeFrame.intValue = 2
                        }
                        .wrapContentHeight(Alignment.CenterVertically),
                    color = Color.White,
                    fontSize = 16.sp,
                    fontFamily = utilsFont,
                    textAlign = TextAlign.Center
                )
                Box(Modifier.width(utilsPadding / 2))
                Text(
                    text = "1 month",
                    modifier = Modifier
                        .weight(1f)
                        .height(45.dp)
                        .background(if (timeFrame.intValue == 3) utilsGreenColor else utilsFrameColor, utilsFrameShape)
                        .clickable {
                            timeFrame.intValue = 3
                        }
                        .wrapContentHeight(Alignment.CenterVertically),
                    color = Color.White,
                    fontSize = 16.sp,
                    fontFamily = utilsFont,
                    textAlign = TextAlign.Center
                )
                Box(Modifier.width(utilsPadding / 2))
                Text(
                    text = "All time",
                    modifier = Modifier
                        .weight(1f)
                        .height(45.dp)
                        .background(if (timeFrame.intValue == 4) utilsGreenColor else utilsFrameColor, utilsFrameShape)
                        .clickable {
                            timeFrame.intValue = 4
                        }
                        .wrapContentHeight(Alignment.CenterVertically),
                    color = Color.White,
                    fontSize = 16.sp,
                    fontFamily = utilsFont,
                    textAlign = TextAlign.Center
                )
            }

            // Compares the two most recent entries of the history, independent of the selected
            // time frame.
            Row(Modifier
                .padding(top = utilsPadding)
                .fillMaxWidth()
                .padding(horizontal = utilsPadding)
                .height(45.dp)
                .background(utilsFrameColor, utilsFrameShape)
                .padding(horizontal = utilsPadding),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically) {

                Text(text = "Last update progress", color = Color.White, fontSize = 16.sp, fontFamily = utilsFont)

                Box(Modifier.weight(1f))

                // With two or more entries, the previous value is the second-to-last recorded
                // value. With a single entry it falls back to 0.0. For the preview history ending
                // 105.0, 101.0, firstChange is 105.0 and lastChange is 101.0.
                val firstChange = if(exercise.updateHistory.size < 2) 0.0 else exercise.updateHistory.takeLast(2)[0].second
                val lastChange = exercise.updateHistory.takeLast(1)[0].second
                val progress = ExerciseCalculator.calculateTimeFrameProgress(firstChange, lastChange)
                // Only a positive value gets an explicit "+". A negative value already prints its
                // own minus, and zero gets no sign.
                val sign = if(progress > 0) "+" else ""

                // With only one entry, the raw value is shown instead of a percentage. The colour
                // is green when lessIsBetter is set and progress fell, or when it is not set and
                // progress rose; otherwise it is red, including at exactly zero. In the preview,
                // lessIsBetter is false and the values drop from 105 to 101, so the row shows red.
                Text(text = if(exercise.updateHistory.size >= 2) "$sign$progress%" else exercise.updateHistory[0].second.toString(),
                    color = if(exercise.lessIsBetter && progress < 0 || !exercise.lessIsBetter && progress > 0) Color.Green else Color.Red,
                    fontSize = 18.sp, fontFamily = utilsFont)
            }

            Row(Modifier
                .padding(top = utilsPadding)
                .fillMaxWidth()
                .padding(horizontal = utilsPadding)
                .height(45.dp)
                .background(utilsFrameColor, utilsFrameShape)
                .padding(horizontal = utilsPadding),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically) {

                // Codes 1 to 3 map to Day, Week and Month. Any other value, including 4, is
                // labelled All time.
                Text(text = " ${when(timeFrame.intValue){
                    1 -> "Day"
                    2 -> "Week"
                    3 -> "Month"
                    else -> "All time"
                }} progress", color = Color.White, fontSize = 16.sp, fontFamily = utilsFont)

                Box(Modifier.weight(1f))

                // Uses the same list the chart plots, so this row compares the first and last
                // points currently visible on the chart. It relies on the list being non-empty,
                // since first() and last() throw on an empty list.
                val changes = ExerciseCalculator.getChangesList(exercise.updateHistory, timeFrame.intValue)
                val firstChange = changes.first()
                val lastChange = changes.last()
                val progress = ExerciseCalculator.calculateTimeFrameProgress(firstChange, lastChange)
                val sign = if(progress > 0) "+" else ""

                // The single-entry fallback here is based on the whole history size, not on how
                // many points fall in the selected frame.
                Text(text = if(exercise.updateHistory.size >= 2) "$sign$progress%" else exercise.updateHistory[0].second.toString(),
                    color = if(exercise.lessIsBetter && progress < 0 || !exercise.lessIsBetter && progress > 0) Color.Green else Color.Red,
                    fontSize = 18.sp, fontFamily = utilsFont)
            }

            // Weighted spacer that takes all leftover height, pushing the Back button to the
            // bottom of the column.
            Box(Modifier.weight(1f))

            Text(
                text = "Back",
                modifier = Modifier
                    .padding(utilsPadding)
                    .fillMaxWidth()
                    .height(45.dp)
                    .background(utilsGreenColor, utilsFrameShape)
                    .clickable {
                        // Same effect as the system back callback registered above.
                        navController.popBackStack()
                    }
                    .wrapContentHeight(Alignment.CenterVertically),
                color = Color.White,
                fontSize = 16.sp,
                fontFamily = utilsFont,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Sample history of six entries: two are backdated by 172,000,000 ms and 86,000,000 ms (about two
 * days and one day), and four share the current time. The activity is created directly rather than
 * obtained from a running one.
 */
@Preview
@Composable
fun PreviewProgressGraph() {
    ProgressGraph(Exercise(0, "Bench press", listOf(Pair(System.currentTimeMillis() - 172000000, 100.0),
        Pair(System.currentTimeMillis() - 86000000, 110.0),
        Pair(System.currentTimeMillis(), 120.0),
        Pair(System.currentTimeMillis(), 110.0),
        Pair(System.currentTimeMillis(), 105.0),
        Pair(System.currentTimeMillis(), 101.0)
        ),false, "Kg"),
        navController = rememberNavController(), activity = SportExercisesActivity())
}
