/*
 * Shows a confirmation dialog for deleting an element, with a title and two equal-width buttons
 * for Cancel and Delete. The dialog holds no state and does not close itself. A back press or an
 * outside tap calls onDismissDialog, and each button calls its own callback, so the caller must
 * stop composing the dialog in those callbacks to hide it. Size, colours, shape, font and spacing
 * come from the shared utils values.
 */
package com.garvito.sortaapp.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.garvito.sortaapp.utilsBackColor
import com.garvito.sortaapp.utilsFont
import com.garvito.sortaapp.utilsFrameColor
import com.garvito.sortaapp.utilsFrameShape
import com.garvito.sortaapp.utilsGreenColor
import com.garvito.sortaapp.utilsPadding

//Shows the Confirm Delete Dialog with <Cancel> and <Delete>.

@Composable
fun DeleteAnyDialog(
    onDismissDialog: () ->Unit,
    onCancelDialog:() -> Unit,
    onDeleteDialog: () -> Unit){
    // onDismissDialog is kept separate from onCancelDialog, so the caller can treat dismissing and
    // pressing Cancel alike or differently.
    Dialog(onDismissRequest = onDismissDialog) {
        // The column has a fixed width of 320dp, and its background is clipped to the shared frame
        // shape before padding is applied, so the padding sits inside the coloured frame.
        Column(modifier = Modifier
            .width(320.dp)
            .background(utilsBackColor, shape = utilsFrameShape)
            .padding(utilsPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title overrides the column's start alignment and centres itself.
            Text(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                text = "Delete Element?",
                color = Color.White, fontFamily = utilsFont, fontSize = 18.sp
            )
            Row(
                modifier = Modifier.padding(top = utilsPadding),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                // Each button has weight 1f, so both share the row's leftover width equally: with
                // row width W, each is (W minus utilsPadding) divided by 2. The height is fixed at
                // 45dp before wrapContentHeight, which centres the single text line vertically in
                // that box.
                Text(
                    modifier = Modifier
                        .weight(1f)
                        .height(45.dp)
                        .background(utilsFrameColor, shape = utilsFrameShape)
                        .clickable {
                            // Only reports the tap and does not change any state here.
                            onCancelDialog()
                        }
                        .wrapContentHeight(Alignment.CenterVertically),
                    text = "Cancel",
                    textAlign = TextAlign.Center,
                    fontSize = 18.sp,
                    fontFamily = utilsFont
                    ,color = Color.White
                )
                // An empty box of utilsPadding width spaces the two weighted buttons apart.
                Box(modifier = Modifier.width(utilsPadding))
                Text(
                    modifier = Modifier
                        .weight(1f)
                        .height(45.dp)
                        .background(utilsGreenColor, shape = utilsFrameShape)
                        .clickable {
                            // Deletion is left to the caller. The dialog stays shown until the
                            // caller removes it.
                            onDeleteDialog()
                        }
                        .wrapContentHeight(Alignment.CenterVertically),
                    text = "Delete",
                    textAlign = TextAlign.Center,
                    fontSize = 18.sp,
                    fontFamily = utilsFont
                    ,color = Color.White
                )
            }
        }
    }
}

@Composable
fun PreviewDeleteAnyDialog(){
    // With no-op callbacks, neither the buttons nor a dismiss have any effect here.
    DeleteAnyDialog(
        onDismissDialog = {},
        onCancelDialog = { },
        onDeleteDialog ={}
    )
}
