/*
 * Shows the saved exercises from AppData as a tappable list and runs the update, delete and graph
 * actions for one chosen exercise. Tapping a row stores that exercise in selectedExercise and
 * opens an action menu. From the menu the user can open the graph route, or switch to an update
 * dialog or a delete confirmation. Three booleans decide which overlay is shown, and every handler
 * turns one off as it turns another on. After a successful update or delete, the list is reloaded
 * from AppData and every overlay is closed.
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.garvito.sortaapp.AppData
import com.garvito.sortaapp.R
import com.garvito.sortaapp.data_classes.Exercise
import com.garvito.sortaapp.utilsBackColor
import com.garvito.sortaapp.utilsFont
import com.garvito.sortaapp.utilsFrameColor
import com.garvito.sortaapp.utilsFrameShape
import com.garvito.sortaapp.utilsGreenColor
import com.garvito.sortaapp.utilsPadding

/**
 * The screen uses the NavController only for the two routes it opens: "New" from the add button
 * and "Graph/<id>" from the menu. All other state lives in the remembered values below.
 */
@Composable
fun ExercisesList(navController: NavController) {
    // Held as state so the list redraws. Delete and update reassign it from AppData.getAllExercises()
    // afterwards; other changes to AppData won't show until this is reassigned.
    var savedExercises by remember { mutableStateOf(AppData.getAllExercises()) }
    // These three flags say which overlay is open: the action menu, the delete confirmation or the
    // update dialog. Each handler switches one off as it switches another on, so the user moves
    // between overlays rather than stacking them.
    var isMenuExpanded by remember { mutableStateOf(false) }
    var isDeleteDialog by remember { mutableStateOf(false) }
    var isUpdateDialog by remember { mutableStateOf(false) }
    // This is the exercise the menu acts on. A row tap sets it, and it stays set while the user
    // moves between the menu and its sub-dialogs. Only closing the menu or a completed update or
    // delete clears it.
    var selectedExercise by remember { mutableStateOf<Exercise?>(null) }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Box draws its children in order, so this message sits under the LazyColumn. The list is
        // empty in this case, so the message shows through.
        if(savedExercises.isEmpty()) {
            Text(
                text = "You have no saved exercises",
                modifier = Modifier
                    .align(Alignment.Center),
                color = Color.Gray,
                fontSize = 18.sp,
                fontFamily = utilsFont,
            )
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize()
        ) {
            // Rows are addressed by their position in the current savedExercises snapshot, and
            // each row shows the exercise's toString().
            items(savedExercises.size) { index ->
                // Selecting an item opens the action menu for it
                Text(
                    text = savedExercises[index].toString(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            selectedExercise = savedExercises[index]
                            isMenuExpanded = true
                        }
                        .padding(utilsPadding),
                    color = Color.White,
                )
            }
        }
        // Padding before size acts as an outer margin from the bottom-right corner. The background
        // and clickable then cover the full 50dp square, and the last 16dp padding shrinks the
        // icon to 50 - 2*16 = 18dp inside it.
        Icon(
            painter = painterResource(id = R.drawable.painter_add_new),
            contentDescription = null,
            modifier = Modifier
                .padding(utilsPadding)
                .align(Alignment.BottomEnd)
                .size(50.dp)
                .background(utilsGreenColor, utilsFrameShape)
                .clickable { navController.navigate("New") }
                .padding(16.dp),
            tint = Color.White,
        )
        if(isMenuExpanded){
            // Dismissing the menu with a tap outside or the back key clears the selection, the
            // same as the Close item.
            Dialog(
                onDismissRequest = {
                    isMenuExpanded = false
                    selectedExercise = null
                },
            ) {
                // Each item below sets clickable before wrapContentHeight, so the whole 45dp row
                // takes taps while the label is centred vertically inside it.
                Column(
                    modifier = Modifier
                        .width(200.dp)
                        .background(utilsFrameColor, utilsFrameShape),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = "Update",
                        modifier = Modifier
                            .height(45.dp)
                            .fillMaxWidth()
                            .clickable {
                                isMenuExpanded = false
                                isUpdateDialog = true
                            }
                            .wrapContentHeight(Alignment.CenterVertically),
                        color = Color.White,
                        textAlign = TextAlign.Center,
                    )
                    // Padding comes before background, so this 1dp white divider is inset by
                    // utilsPadding on both sides instead of spanning the full 200dp.
                    Box(modifier = Modifier.fillMaxWidth().height(1.dp).padding(horizontal = utilsPadding).background(Color.White))
                    Text(
                        text = "View graph",
                        modifier = Modifier
                            .height(45.dp)
                            .fillMaxWidth()
                            .clickable {
                                // The route is built from the selected id, so an exercise with id
                                // 7 opens "Graph/7". The menu closes, but selectedExercise is left
                                // set.
                                navController.navigate("Graph/${selectedExercise?.id}")
                                isMenuExpanded = false
                            }
                            .wrapContentHeight(Alignment.CenterVertically),
                        color = Color.White,
                        textAlign = TextAlign.Center,
                    )
                    Box(modifier = Modifier.fillMaxWidth().height(1.dp).padding(horizontal = utilsPadding).background(Color.White))
                    Text(
                        text = "Delete",
                        modifier = Modifier
                            .height(45.dp)
                            .fillMaxWidth()
                            .clickable {
                                // This hides the menu and shows the confirmation. The selection
                                // stays set so that the delete callback knows which exercise to
                                // remove.
                                isMenuExpanded = false
                                isDeleteDialog = true
                            }
                            .wrapContentHeight(Alignment.CenterVertically),
                        color = Color.White,
                        textAlign = TextAlign.Center,
                    )
                    Box(modifier = Modifier.fillMaxWidth().height(1.dp).padding(horizontal = utilsPadding).background(Color.White))
                    Text(
                        text = "Close",
                        modifier = Modifier
                            .height(45.dp)
                            .fillMaxWidth()
                            .clickable {
                                isMenuExpanded = false
                                selectedExercise = null
                            }
                            .wrapContentHeight(Alignment.CenterVertically),
                        color = Color.White,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
        if(isDeleteDialog){
            // Dismiss and Cancel both reopen the action menu, with the same selection still held.
            DeleteAnyDialog(
                onDismissDialog = {
                    isMenuExpanded = true
                    isDeleteDialog = false
                },
                onCancelDialog = {
                    isMenuExpanded = true
                    isDeleteDialog = false
                },
                onDeleteDialog = {
                    if (selectedExercise != null) {
                        // After the delete, the confirmation closes and the menu is not reopened,
                        // since the exercise it pointed at is gone. The list is then reread so the
                        // deleted row disappears.
                        AppData.deleteExercise(id = selectedExercise!!.id)
                        isDeleteDialog = false
                        selectedExercise = null
                        savedExercises = AppData.getAllExercises()
                    }
                }
            )
        }
        if(isUpdateDialog) {
            // This value is remembered inside the branch, so it is forgotten when the dialog
            // leaves composition, and each opening starts with an empty field.
            var updateValue by remember { mutableStateOf("") }
            // Dismissing the dialog goes back to the menu for the same exercise and drops any
            // typed text.
            Dialog(
                onDismissRequest = {
                    isMenuExpanded = true
                    isUpdateDialog = false
                    updateValue = ""
                },

            ) {
                Column (
                    modifier = Modifier
                        .width(300.dp)
                        .background(utilsBackColor, utilsFrameShape)
                        .padding(utilsPadding),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ){
                    BasicTextField(
                        value = updateValue,
                        onValueChange = { updateValue = it },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(45.dp)
                            .background(utilsFrameColor, utilsFrameShape)
                            .padding(horizontal = utilsPadding)
                            .wrapContentHeight(Alignment.CenterVertically),
                        textStyle = TextStyle.Default.copy(color = Color.White, fontSize = 16.sp, fontFamily = utilsFont),
                        decorationBox = { innerTextField ->
                            // Hint shown while the field is empty
                            if (updateValue.isEmpty()) {
                                Text(
                                    text = "Enter new value",
                                    color = Color.Gray,
                                    fontSize = 16.sp,
                                    fontFamily = utilsFont,
                                )
                            }
                            innerTextField()
                        },
                    )
                    //two buttons: Cancel and Update
                    Row (
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = utilsPadding),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        Text(
                            text = "Cancel",
                            modifier = Modifier
                                .weight(1f)

                                .height(45.dp)
                                .background(utilsFrameColor, utilsFrameShape)
                                .wrapContentHeight(Alignment.CenterVertically)
                                .clickable {
                                    // Cancel behaves like dismiss: the menu reopens with the
                                    // selection kept, and the typed text is cleared.
                                    isMenuExpanded = true
                                    isUpdateDialog = false
                                    updateValue = ""
                                },
                            color = Color.White,
                            fontSize = 16.sp,
                            fontFamily = utilsFont,
                            textAlign = TextAlign.Center,
                        )
                        // This is a fixed gap of half utilsPadding. Both buttons use weight 1f, so
                        // they split the rest of the row's width equally around the gap.
                        Box(modifier = Modifier.width(utilsPadding/2))
                        Text(
                            text = "Update",
                            modifier = Modifier
                                .weight(1f)
                                .height(45.dp)
                                .background(utilsGreenColor, utilsFrameShape)
                                .wrapContentHeight(Alignment.CenterVertically)
                                .clickable {
                                    if (selectedExercise != null) {
                                        // The typed text is passed to AppData together with the
                                        // selected id. Afterwards every overlay is closed and the
                                        // list is reread, so the changed row shows its new
                                        // toString().
                                        AppData.updateExercise(selectedExercise!!.id, updateValue)
                                        isUpdateDialog = false
                                        selectedExercise = null
                                        savedExercises = AppData.getAllExercises()
                                    }
                                },
                            color = Color.White,
                            fontSize = 16.sp,
                            fontFamily = utilsFont,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            }
        }
    }
}

/**
 * The preview renders the screen with a fresh NavController, so the list it shows is whatever
 * AppData.getAllExercises() returns when the preview is drawn.
 */
@Preview
@Composable
fun PreviewExercisesList() {
    ExercisesList(navController = rememberNavController())
}
