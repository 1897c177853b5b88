/*
 * Builds a Compose form that gathers a name, a starting positive number, a unit and a progress
 * direction, then saves them to AppData as a new Exercise with one history entry. All input lives
 * in remembered state in NewExercise. Two dialogs share that state: a grid picker writes the
 * chosen unit into measurement, and a second dialog adds unit names to AppData. A DisposableEffect
 * wires system back to the NavController while the screen is shown, and both the create button and
 * back leave by popping the back stack.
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
import androidx.compose.foundation.layout.fillMaxHeight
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
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.garvito.sortaapp.AppData
import com.garvito.sortaapp.SportExercisesActivity
import com.garvito.sortaapp.utilsBackColor
import com.garvito.sortaapp.utilsFont
import com.garvito.sortaapp.utilsFrameColor
import com.garvito.sortaapp.utilsFrameShape
import com.garvito.sortaapp.utilsGreenColor
import com.garvito.sortaapp.utilsPadding
import com.garvito.sortaapp.data_classes.Exercise
import kotlin.random.Random
import java.util.regex.Pattern

/**
 * Everything here is read from and written to the local state below, so a recomposition redraws
 * all fields from it; nothing is saved until the create button passes its checks.
 */
@Composable
fun NewExercise(
	navController : NavController,
	activity : SportExercisesActivity,
){

	//region Set Variables
	
	var exerciseName by remember {mutableStateOf("")}
	// Kept as raw text so partial numbers such as "3." or ".5" can be typed; it is parsed only
	// when the exercise is created.
	var firstValue by remember {mutableStateOf("")}
	// Starts as "kg" whether or not AppData lists that unit; it changes only when a grid cell is
	// tapped.
	var measurement by remember {mutableStateOf("kg")}
	// The first frame shows false ("More is better" highlighted) until the effect below loads the
	// saved option and triggers a recomposition.
	var lessIsBetter by remember {mutableStateOf(false)}
	// Controls whether the create-measurement dialog is in composition; its text state exists only
	// while this is true.
	var newMeasurementVisibility by remember {mutableStateOf(false)}

	// Controls whether the measurement picker dialog is shown; the unit cell sets it and a pick,
	// Close or dismissal clears it.
	var viewAllDialogVisibility by remember {mutableStateOf(false)}
	
	//endregion
	
	//region Back Button Handler

	DisposableEffect(true){
		// Runs once when the screen enters composition: seeds the direction from saved options,
		// locks portrait and routes system back to the back stack until the screen leaves.
		lessIsBetter = AppData.getOptions().lessIsBetter
		// Set inside the effect so it applies once on entry rather than on every recomposition.
		activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
		// The callback is enabled as soon as it is added, so it takes system back away from the
		// activity's default handling and pops to the previous destination.
		val backCallback = activity.onBackPressedDispatcher.addCallback{
			navController.popBackStack()
		}
		// Without removal the callback would outlive the screen and keep popping the back stack
		// from other destinations.
		onDispose { backCallback.remove() }
	}
	
	//endregion
	
	//region Page View
	
	Box(
		modifier = Modifier
			.fillMaxSize(),
		contentAlignment = Alignment.TopStart,
	){
		
		// Fields sit at the top, the spacer Box with weight(1f) takes the leftover height, and
		// that pushes the create button to the bottom edge.
		Column(
			modifier = Modifier
				.fillMaxSize(),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start
		){
			
			//region Input Exercise Name

			val appTextStyle = TextStyle.Default.copy(color = Color.White, fontSize = 16.sp, fontFamily = utilsFont)
			// An edit longer than 16 characters is dropped whole, not cut down, so a 20-character
			// paste leaves the old name unchanged.
			BasicTextField(
				value = exerciseName,
				onValueChange = {if(it.length <= 16) exerciseName = it},
				modifier = Modifier
					.padding(utilsPadding)
					.fillMaxWidth()
					.height(45.dp)
					.background(utilsFrameColor, utilsFrameShape)
					.padding(horizontal = utilsPadding, vertical = 0.dp)
					.wrapContentHeight(Alignment.CenterVertically),
				enabled = true,
				readOnly = false,
				textStyle = appTextStyle,
				singleLine = true,
				decorationBox = @Composable {
					// The placeholder is drawn in the same decoration slot as the field, so it
					// shows only while the name is empty and disappears on the first character.
					if(exerciseName.isEmpty()){Text(
						text = "Exercise",
						modifier = Modifier
							.alpha(0.3f),
						color = Color.White,
						fontSize = 16.sp,
						fontFamily = utilsFont
					)}
					// The inner text field must be called here, or the field neither draws nor
					// receives input.
					it()
				}
			)
			
			//endregion
			
			//region Input First Value

			Row(
				modifier = Modifier
					.padding(horizontal = utilsPadding, vertical = 0.dp)
					.fillMaxWidth()
					.height(45.dp),
				horizontalArrangement = Arrangement.Start,
				verticalAlignment = Alignment.Top
			){
				// Pattern.matches needs the whole string to match one alternative, so "12", "+3.",
				// ".5" and "-1.25" pass while "1.2.3" or "abc" are rejected; an empty string is
				// let through so the field can be cleared.
				BasicTextField(
					value = firstValue,
					onValueChange = {if(it.length <= 16 && (it.isEmpty() || Pattern.matches("^[-+]?\\d*[.]?\\d+|^[-+]?\\d+[.]?\\d*",it))) firstValue = it},
					modifier = Modifier
						.fillMaxHeight()
						.weight(1f)
						.background(utilsFrameColor, utilsFrameShape)
						.padding(horizontal = utilsPadding)
						.wrapContentHeight(Alignment.CenterVertically),
					enabled = true,
					readOnly = false,
					textStyle = appTextStyle,
					singleLine = true,
					decorationBox = @Composable {
						// Same placeholder scheme as the name field, keyed on firstValue being
						// empty.
						if(firstValue.isEmpty()){Text(
							text = "Current Value",
							modifier = Modifier
								.alpha(0.3f),
							color = Color.White,
							fontSize = 16.sp,
							fontFamily = utilsFont
						)}
						// Draws the editable number text; without this call the field shows
						// nothing.
						it()
					}
				)
				
				// Measurement picker
				Text(
					text = measurement,
					modifier = Modifier
						.padding(start = utilsPadding)
						.width(100.dp)
						.fillMaxHeight()
						.background(utilsFrameColor, utilsFrameShape)
						.clickable { viewAllDialogVisibility = true }
						.wrapContentHeight(Alignment.CenterVertically),
					color = Color.White,
					fontSize = 16.sp,
					fontFamily = utilsFont,
					textAlign = TextAlign.Center
				)
			}
			
			//endregion
			
			//region Create New Measurement
			
			Text(
				text = "Create new measurement",
				modifier = Modifier
					.padding(top = utilsPadding)
					.padding(horizontal = utilsPadding)
					.fillMaxWidth()
					.height(45.dp)
					.background(utilsGreenColor, utilsFrameShape)
					.wrapContentHeight(Alignment.CenterVertically)
					.clickable { newMeasurementVisibility = true },
				color = Color.White,
				fontSize = 16.sp,
				fontFamily = utilsFont,
				textAlign = TextAlign.Center
			)
			
			//endregion
			
			//region Default Progress Priority
			
			Text(
				text = "Default progress priority",
				modifier = Modifier
					.padding(start = utilsPadding, top = utilsPadding),
				color = Color.White,
				fontSize = 20.sp,
				fontFamily = utilsFont
			)
			
			// The two options form one toggle backed by lessIsBetter; whichever matches the state
			// is painted green.
			Row(modifier = Modifier
				.padding(top = utilsPadding)
				.padding(horizontal = utilsPadding, vertical = 0.dp),
				horizontalArrangement = Arrangement.Start,
				verticalAlignment = Alignment.Top
			){
				// A tap stores false; tapping the option that is already selected changes nothing.
				Text(
					text = "More is better",
					modifier = Modifier
						.weight(1f)
						.height(45.dp)
						.background(if(!lessIsBetter) utilsGreenColor else utilsFrameColor, utilsFrameShape)
						.clickable { lessIsBetter = false }
						.wrapContentHeight(Alignment.CenterVertically),
					color = Color.White,
					fontSize = 16.sp,
					fontFamily = utilsFont,
					textAlign = TextAlign.Center
				)
				// Gap of half the standard padding between the two options.
				Box(modifier = Modifier
					.width(utilsPadding/2)
				)
				// A tap stores true, and the next recomposition swaps the highlight.
				Text(
					text = "Less is better",
					modifier = Modifier
						.weight(1f)
						.height(45.dp)
						.background(if(lessIsBetter) utilsGreenColor else utilsFrameColor, utilsFrameShape)
						.clickable { lessIsBetter = true }
						.wrapContentHeight(Alignment.CenterVertically),
					color = Color.White,
					fontSize = 16.sp,
					fontFamily = utilsFont,
					textAlign = TextAlign.Center
				)
			}
			
			//endregion
			
			Box(modifier = Modifier
				.weight(1f)
			)
			
			//region Create Exercise
			
			Text(
				text = "Create new exercise",
				modifier = Modifier
					.padding(bottom = utilsPadding)
					.padding(horizontal = utilsPadding)
					.fillMaxWidth()
					.height(45.dp)
					.background(utilsGreenColor, utilsFrameShape)
					.wrapContentHeight(Alignment.CenterVertically)
					.clickable {
						if(!exerciseName.isBlank() && !firstValue.isBlank() && firstValue.toDoubleOrNull() != null && firstValue.toDouble() > 0) {
							// The new Exercise starts with one history pair of the current epoch
							// milliseconds and the parsed value, for example "12.5" gives (now,
							// 12.5); its id is a random Int.
							AppData.addNewExercise(Exercise(
								id = Random.nextInt(),
								name = exerciseName,
								updateHistory = listOf(System.currentTimeMillis() to firstValue.toDouble()),
								lessIsBetter = lessIsBetter,
								measurement = measurement
							))
							// Runs only after a successful add, so leaving the screen means the
							// exercise was saved.
							navController.popBackStack()
						}
					},
				color = Color.White,
				fontSize = 16.sp,
				fontFamily = utilsFont,
				textAlign = TextAlign.Center
			)
			
			//endregion
			
		}
		
		//region Measurement Picker Dialog

		if(viewAllDialogVisibility) Dialog(onDismissRequest = {viewAllDialogVisibility = false}){
			// The dialog renders in its own window, yet its clicks still write into this
			// composable's state.
			Column(modifier = Modifier
				.width(360.dp)
				.background(utilsBackColor, utilsFrameShape)
				.padding(utilsPadding),
			){
				// Read each time the dialog content composes, so units added through the other
				// dialog show up the next time it opens.
				val allMeasurements = AppData.getAllMeasurements()
				// With two columns and 45dp cells, 180dp holds four rows (eight units); the extra
				// padding height shows part of a fifth row, and a longer list scrolls.
				LazyVerticalGrid(
				columns = GridCells.Fixed(2),
				modifier = Modifier
					.fillMaxWidth()
					.heightIn(max = 180.dp + utilsPadding * 2),
			) {
				// One item per unit, keyed by position, in the order AppData returns them.
				allMeasurements.forEach {
					item {
						// The cell that equals the current measurement is green, so the present
						// choice is visible when the grid opens.
						Box(modifier = Modifier
							.weight(1f)
							.height(45.dp)
							.background(
								if (measurement == it) utilsGreenColor else utilsFrameColor,
								utilsFrameShape
							)
							.clickable {
								// Selecting a unit also closes the dialog, so one tap both picks
								// and dismisses.
								measurement = it
								viewAllDialogVisibility = false
							}
							.wrapContentHeight(Alignment.CenterVertically),
						){Text(
							text = it,
							color = Color.White,
							fontSize = 16.sp,
							fontFamily = utilsFont,
							textAlign = TextAlign.Center
						)}
					}
				}
			}
				// Closes without changing measurement, the same as tapping outside the dialog.
				Text(
					text = "Close",
					modifier = Modifier
						.padding(top = utilsPadding)
						.fillMaxWidth()
						.height(45.dp)
						.background(utilsFrameColor, utilsFrameShape)
						.wrapContentHeight(Alignment.CenterVertically)
						.clickable { viewAllDialogVisibility = false },
					color = Color.White,
					fontSize = 16.sp,
					fontFamily = utilsFont,
					textAlign = TextAlign.Center
				)
			}
		}


		//endregion
		
		//region Create New Measurement Dialog
		
		if(newMeasurementVisibility){
			
			// Remembered inside the if block, so this text is forgotten once the dialog leaves
			// composition and each opening starts empty.
			var newMeasurementValue by remember {mutableStateOf("")}
			
			// A dismissal by tapping outside or by back clears the text as well as hiding the
			// dialog.
			Dialog(onDismissRequest = {
				newMeasurementVisibility = false
				newMeasurementValue = ""
			}){
				// Text input on top and a Cancel and Create row under it.
				Column(modifier = Modifier
					.width(300.dp)
					.background(utilsBackColor, utilsFrameShape)
					.padding(utilsPadding),
				){BasicTextField(
					value = newMeasurementValue,
					onValueChange = {if(it.length <= 16) newMeasurementValue = it},
					modifier = Modifier
						.fillMaxWidth()
						.height(45.dp)
						.background(utilsFrameColor, utilsFrameShape)
						.padding(horizontal = utilsPadding)
						.wrapContentHeight(Alignment.CenterVertically),
					enabled = true,
					readOnly = false,
					textStyle = TextStyle.Default.copy(color = Color.White, fontSize = 16.sp, fontFamily = utilsFont),
					decorationBox = @Composable {
						// Placeholder shown only while the new unit name is empty.
						if(newMeasurementValue.isEmpty()){Text(
							text = "Measurement name",
							modifier = Modifier
								.alpha(0.3f),
							color = Color.White,
							fontSize = 16.sp,
							fontFamily = utilsFont
						)}
						// Inner field call; without it nothing is typed or drawn.
						it()
					}
				)
					// Two equal-width buttons split the row with a half-padding gap.
					Row(modifier = Modifier
						.fillMaxWidth()
						.padding(top = utilsPadding),
						horizontalArrangement = Arrangement.Start,
						verticalAlignment = Alignment.Top
					){
						// Cancel hides the dialog and throws away any typed name.
						Text(
							text = "Cancel",
							modifier = Modifier
								.weight(1f)
								.height(45.dp)
								.background(utilsFrameColor, utilsFrameShape)
								.wrapContentHeight(Alignment.CenterVertically)
								.clickable {
									// The dialog is only composed while the flag is true, so
									// toggling it here always sets it to false.
									newMeasurementVisibility = newMeasurementVisibility.not()
									newMeasurementValue = ""
								},
							color = Color.White,
							fontSize = 16.sp,
							fontFamily = utilsFont,
							textAlign = TextAlign.Center
						)
						// Spacer between Cancel and Create.
						Box(modifier = Modifier
							.width(utilsPadding/2)
						)
						// Create either saves a new unit and closes, or leaves the dialog open
						// with the text untouched.
						Text(
							text = "Create",
							modifier = Modifier
								.weight(1f)
								.height(45.dp)
								.background(utilsGreenColor, utilsFrameShape)
								.wrapContentHeight(Alignment.CenterVertically)
								.clickable {
									// Blank names and names already in the list are refused;
									// contains compares strings exactly, so "Kg" is still accepted
									// when "kg" exists.
									if(newMeasurementValue.isNotBlank() && !AppData.getAllMeasurements().contains(newMeasurementValue)) {
										// The new unit is only added to the list; measurement
										// keeps its old value until the user picks the unit in the
										// grid.
										AppData.addMeasurement(newMeasurementValue)
										// Cleared before hiding, matching the Cancel and dismiss
										// paths.
										newMeasurementValue = ""
										// Same toggle as Cancel, and it always closes here because
										// the dialog is open.
										newMeasurementVisibility = newMeasurementVisibility.not()
									}
								},
							color = Color.White,
							fontSize = 16.sp,
							fontFamily = utilsFont,
							textAlign = TextAlign.Center
						)
					}
				}
			}
		}
		
		//endregion
		
	}
	
	//endregion
	
}

/**
 * The preview builds a NavController and constructs SportExercisesActivity directly to satisfy
 * NewExercise's parameters.
 */
@Preview
@Composable
fun PreviewNewExercise(){NewExercise(rememberNavController(), SportExercisesActivity())}
