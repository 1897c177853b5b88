/*
 * Renders an options screen where the user picks a default progress priority and a default
 * timeframe and browses measurement names. Each choice is written through AppData as soon as it is
 * tapped. FrameOptions keeps its screen state in remembered holders and seeds them once from
 * AppData. It passes the holders themselves, not their values, to the FrameOptions* helpers, so
 * the helpers and the inline click handlers work on the same values. Three dialogs sit beside the
 * main column: one creates a measurement, one lists every measurement, and a delete confirmation
 * whose callbacks all reopen that list.
 */
package com.garvito.sortaapp.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.garvito.sortaapp.AppData
import com.garvito.sortaapp.utilsBackColor
import com.garvito.sortaapp.utilsFont
import com.garvito.sortaapp.utilsFrameColor
import com.garvito.sortaapp.utilsFrameShape
import com.garvito.sortaapp.utilsGreenColor
import com.garvito.sortaapp.utilsPadding

/**
 * Each state holder is kept next to its `by` delegate because the delegate serves reads and writes
 * here, while the holder object is what gets handed to helpers. Compose redraws any part that
 * reads a holder whenever it changes. Every button sets local state first and then calls AppData,
 * so the highlight moves at once without reloading options.
 */
@Composable
fun FrameOptions() {
    // Mirrors options.lessIsBetter, the flag each priority button writes to updateOptions.
    var lessIsBetter by remember { mutableStateOf(true) }
    // Timeframe codes follow the buttons below: 1 day, 2 week, 3 month, 4 all time. The starting 1
    // shows only until the saved value arrives.
    var timeFrame by remember { mutableIntStateOf(1) }
    // These four names fill the grid until the load below replaces them with at most five saved
    // measurements.
    val measurementsState = remember { mutableStateOf(listOf("Meters", "Kg", "Lb", "Cm")) }
    var measurements by measurementsState
    // ScreenVisibleStateFactory is passed as remember's calculation, so it runs only when this
    // composable first enters composition. Its result is a mutable Boolean state, since it is
    // assigned true and false through `by`.
    val viewAllDialogVisibilityState = remember(ScreenVisibleStateFactory)
    var viewAllDialogVisibility by viewAllDialogVisibilityState
    val newMeasurementVisibilityState = remember(ScreenVisibleStateFactory)
    var newMeasurementVisibility by newMeasurementVisibilityState
    val isVisibleDeleteDialogState = remember(ScreenVisibleStateFactory)
    var isVisibleDeleteDialog by isVisibleDeleteDialogState
    // Null means no measurement is waiting for delete confirmation, and each delete-dialog
    // callback resets it to null.
    val measurementToDeleteState = remember { mutableStateOf<String?>(null) }
    var measurementToDelete by measurementToDeleteState

    // Load the saved options once
    LaunchedEffect (true) {
        // The key `true` never changes, so this block reruns only if FrameOptions leaves
        // composition and comes back.
        val options = AppData.getOptions()
        lessIsBetter = options.lessIsBetter
        timeFrame = options.timeFrame
        // take(5) matches the five-item cap in the grid below. For example, seven saved names
        // leave five here.
        measurements = AppData.getAllMeasurements().take(5)
    }


    // fillMaxSize lets the weighted spacer further down take the remaining height, which pins the
    // create button to the bottom.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(utilsPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Text("Default progress priority",
            color = Color.White,
            fontSize = 20.sp,
            fontFamily = utilsFont
        )
        Row(
            modifier = Modifier.padding(top = utilsPadding),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // This button is highlighted when lessIsBetter is false, the reverse of the "Less is
            // better" button, so exactly one of the pair is green.
            Text("More is better",
                modifier = Modifier
                    .weight(1f)
                    .height(45.dp)
                    .background(if (lessIsBetter) utilsFrameColor else utilsGreenColor, utilsFrameShape)
                    .clickable {
                        lessIsBetter = false
                        // Only lessIsBetter is passed, so this call names just that option.
                        AppData.updateOptions(lessIsBetter = false)
                    }
                    .wrapContentHeight(Alignment.CenterVertically),
                color = Color.White,
                fontSize = 16.sp,
                fontFamily = utilsFont,
                textAlign = TextAlign.Center
            )
            // Spacers are half the padding wide, and both buttons have weight 1f, so the two
            // buttons split the leftover width equally.
            Box(modifier = Modifier.width(utilsPadding / 2))
            Text("Less is better",
                modifier = Modifier
                    .weight(1f)
                    .height(45.dp)
                    .background(if (lessIsBetter) utilsGreenColor else utilsFrameColor, utilsFrameShape)
                    .clickable {
                        lessIsBetter = true
                        AppData.updateOptions(lessIsBetter = true)
                    }
                    .wrapContentHeight(Alignment.CenterVertically),
                color = Color.White,
                fontSize = 16.sp,
                fontFamily = utilsFont,
                textAlign = TextAlign.Center
            )
        }

        Text("Default timeframe",
            modifier = Modifier
                .padding(top = utilsPadding),
            color = Color.White,
            fontSize = 20.sp,
            fontFamily = utilsFont
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = utilsPadding),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The four timeframe buttons share the pattern: green when timeFrame equals the code,
            // and a tap stores that code locally and in AppData.
            Text("1 day",
                modifier = Modifier
                    .weight(1f)
                    .height(45.dp)
                    .background(if (timeFrame == 1) utilsGreenColor else utilsFrameColor, utilsFrameShape)
                    .clickable {
                        timeFrame = 1
                        AppData.updateOptions(timeFrame = 1)
                    }
                    .wrapContentHeight(Alignment.CenterVertically),
                color = Color.White,
                fontSize = 16.sp,
                fontFamily = utilsFont,
                textAlign = TextAlign.Center
            )
            Box(modifier = Modifier.width(utilsPadding / 2))
            Text("1 week",
                modifier = Modifier
                    .weight(1f)
                    .height(45.dp)
                    .background(if (timeFrame == 2) utilsGreenColor else utilsFrameColor, utilsFrameShape)
                    .clickable {
                        timeFrame = 2
                        AppData.updateOptions(timeFrame = 2)
                    }
                    .wrapContentHeight(Alignment.CenterVertically),
                color = Color.White,
                fontSize = 16.sp,
                fontFamily = utilsFont,
                textAlign = TextAlign.Center
            )
            Box(modifier = Modifier.width(utilsPadding / 2))
            Text("1 month",
                modifier = Modifier
                    .weight(1f)
                    .height(45.dp)
                    .background(if (timeFrame == 3) utilsGreenColor else utilsFrameColor, utilsFrameShape)
                    .clickable {
                        timeFrame = 3
                        AppData.updateOptions(timeFrame = 3)
                    }
                    .wrapContentHeight(Alignment.CenterVertically),
                color = Color.White,
                fontSize = 16.sp,
                fontFamily = utilsFont,
                textAlign = TextAlign.Center
            )
            Box(modifier = Modifier.width(utilsPadding / 2))
            Text("All time",
                modifier = Modifier
                    .weight(1f)
                    .height(45.dp)
                    .background(if (timeFrame == 4) utilsGreenColor else utilsFrameColor, utilsFrameShape)
                    .clickable {
                        timeFrame = 4
                        AppData.updateOptions(timeFrame = 4)
                    }
                    .wrapContentHeight(Alignment.CenterVertically),
                color = Color.White,
                fontSize = 16.sp,
                fontFamily = utilsFont,
                textAlign = TextAlign.Center
            )
        }

        Text("Measurements",
            modifier = Modifier.padding(top = utilsPadding),
            color = Color.White,
            fontSize = 20.sp,
            fontFamily = utilsFont
        )
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier.padding(top = utilsPadding)
        ) {
            items(
                count = if (measurements.size <= 5) measurements.size else 5
            ) { index ->
                with(FrameOptionsItemLabel(this@Column, measurementsState)) { invoke(index) }
            }
            item {
                // The view-all cell always follows the measurement cells. It receives the view-all
                // visibility holder, which is the flag that shows the dialog further down.
                with(FrameOptionsViewAllLabel(this@Column, viewAllDialogVisibilityState, measurementsState)) { invoke() }
            }
        }

        // The weighted empty Box takes all spare height in the column, pushing the next button to
        // the bottom edge.
        Box(modifier = Modifier.weight(1f))

        Text("Create new measurement",
            modifier = Modifier
                .fillMaxWidth()
                .height(45.dp)
                .background(utilsGreenColor, utilsFrameShape)
                .wrapContentHeight(Alignment.CenterVertically)
                .clickable {
                    // The tap only raises the flag. The dialog itself is declared after the Column
                    // and appears on the next recomposition.
                    newMeasurementVisibility = true
                },
            color = Color.White,
            fontSize = 16.sp,
            fontFamily = utilsFont,
            textAlign = TextAlign.Center
        )

    }

    if (newMeasurementVisibility) {
        // This text state is remembered inside the `if`, so Compose forgets it when the dialog
        // closes, and each reopening starts with an empty field.
        val newMeasurementValueState = remember { mutableStateOf("") }
        val newMeasurementValue by newMeasurementValueState

        // Dismissing by tapping outside or pressing back uses the same
        // FrameOptionsNewMeasurementReset setup as the Cancel button, so both exits behave the
        // same.
        Dialog(
            onDismissRequest = FrameOptionsNewMeasurementReset(newMeasurementValueState, newMeasurementVisibilityState)
        ) {
            Column(
                modifier = Modifier
                    .width(300.dp)
                    .background(utilsBackColor, utilsFrameShape)
                    .padding(utilsPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                val textStyle = TextStyle.Default.copy(
                    color = Color.White,
                    fontSize = 16.sp,
                    fontFamily = utilsFont
                )
                // The field is controlled: it shows only what newMeasurementValueState holds.
                // Typed text appears only once FrameOptionsMeasurementNameFilter stores it there.
                BasicTextField(
                    value = newMeasurementValue,
                    onValueChange = FrameOptionsMeasurementNameFilter(newMeasurementValueState),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp)
                        .background(utilsFrameColor, utilsFrameShape)
                        .padding(horizontal = utilsPadding)
                        .wrapContentHeight(Alignment.CenterVertically),
                    textStyle = textStyle,
                    decorationBox = { FrameOptionsNewMeasurementPlaceholder(newMeasurementValueState)(it) }
                )

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = utilsPadding),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text("Cancel",
                        modifier = Modifier
                            .weight(1f)
                            .height(45.dp)
                            .background(utilsFrameColor, utilsFrameShape)
                            .wrapContentHeight(Alignment.CenterVertically)
                            .clickable(onClick = FrameOptionsNewMeasurementReset(newMeasurementValueState, newMeasurementVisibilityState)),
                        color = Color.White,
                        fontSize = 16.sp,
                        fontFamily = utilsFont,
                        textAlign = TextAlign.Center
                    )
                    Box(modifier = Modifier.width(utilsPadding / 2))
                    Text("Create",
                        modifier = Modifier
                            .weight(1f)
                            .height(45.dp)
                            .background(utilsGreenColor, utilsFrameShape)
                            .wrapContentHeight(Alignment.CenterVertically)
                            .clickable(onClick = FrameOptionsNewMeasurementSubmit(newMeasurementValueState, newMeasurementVisibilityState)),
                        color = Color.White,
                        fontSize = 16.sp,
                        fontFamily = utilsFont,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }

    if (viewAllDialogVisibility) {
        Dialog(
            onDismissRequest = FrameOptionsViewAllDismiss(viewAllDialogVisibilityState)
        ) {
            Column(
                modifier = Modifier
                    .width(360.dp)
                    .background(utilsBackColor, utilsFrameShape)
                    .padding(utilsPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // This is read from AppData on every recomposition of the dialog content, not
                // taken from the measurements state, so the list is not limited to five.
                val allMeasurements = AppData.getAllMeasurements()

                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = (45 * 4).dp + utilsPadding * 2),
                    content = FrameOptionsGridContent(
                        allMeasurements, this, measurementToDeleteState,
                        isVisibleDeleteDialogState, viewAllDialogVisibilityState
                    )
                )

                Text("Close",
                    modifier = Modifier
                        .padding(top = utilsPadding)
                        .fillMaxWidth()
                        .height(45.dp)
                        .background(utilsFrameColor, utilsFrameShape)
                        .wrapContentHeight(Alignment.CenterVertically)
                        .clickable(onClick = FrameOptionsViewAllDismiss(viewAllDialogVisibilityState)),
                    color = Color.White,
                    fontSize = 16.sp,
                    fontFamily = utilsFont,
                    textAlign = TextAlign.Center
                )
            }
        }
    }

    if (isVisibleDeleteDialog) {
        // All three callbacks clear the flag, reopen the full list and reset the pending name.
        // Only onDeleteDialog also removes data.
        DeleteAnyDialog(
            onDismissDialog = {
                isVisibleDeleteDialog = false
                viewAllDialogVisibility = true
                measurementToDelete = null
            },

            onCancelDialog = {
                isVisibleDeleteDialog = false
                viewAllDialogVisibility = true
                measurementToDelete = null
            },

            onDeleteDialog = {
                if (measurementToDelete != null) {
                    // The `!!` is needed even after the null check because measurementToDelete is
                    // a delegated property, and Kotlin cannot smart-cast those.
                    AppData.deleteMeasurement(measurementToDelete!!)
                }

                isVisibleDeleteDialog = false
                viewAllDialogVisibility = true
                measurementToDelete = null
            }
        )
    }
}

@Preview
@Composable
fun PreviewFrameOptions() {
    // The preview runs the real composable, so its LaunchedEffect and dialogs call AppData just as
    // on a device.
    FrameOptions()
}
