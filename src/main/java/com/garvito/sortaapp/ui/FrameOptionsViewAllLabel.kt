/*
 * Draws a green "View all" cell after the measurement items in a two-column grid, and tapping it
 * opens the view-all dialog. Like the item label, it holds a ColumnScope to use weight and runs as
 * an extension on LazyGridItemScope. Its side padding comes from the list size, which tells it
 * which column it falls in.
 */
package com.garvito.sortaapp.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garvito.sortaapp.utilsFont
import com.garvito.sortaapp.utilsFrameShape
import com.garvito.sortaapp.utilsGreenColor
import com.garvito.sortaapp.utilsPadding

@Suppress("FunctionName")
internal class FrameOptionsViewAllLabel(

    private val columnScope: ColumnScope,
    private val viewAllDialogVisibilityState: MutableState<Boolean>,
    private val measurementsState: MutableState<List<String>>

) {
    @Composable
    operator fun LazyGridItemScope.invoke() {
        // The list size equals this cell's grid position when it follows every item.
        val indexMax = measurementsState.value.size
        // With at most 5 items, an even size puts the cell in the left column, so it gets an end
        // gap, and an odd size puts it in the right column, so it gets a start gap. For example,
        // size 4 gives an end gap and size 5 gives a start gap. Above 5 items, both gaps are zero.
        val horizontalSpacingEnd = if (indexMax <= 5 && indexMax % 2 == 0) utilsPadding / 4 else 0.dp
        val horizontalSpacingStart = if (indexMax <= 5 && indexMax % 2 == 1) utilsPadding / 4 else 0.dp

        // The top gap is always half the padding, no matter which row the cell lands in.
        val verticalSpacing = utilsPadding / 2

        val finalModifier = with(columnScope) {
            Modifier
                .padding(
                    start = horizontalSpacingStart,
                    top = verticalSpacing,
                    end = horizontalSpacingEnd,
                    bottom = 0.dp
                )
                .weight(1f)
                .height(45.dp)
                .background(utilsGreenColor, shape = utilsFrameShape)
                .wrapContentHeight(Alignment.CenterVertically)
        }

        Text(
            modifier = finalModifier.clickable(
                onClick = remember(viewAllDialogVisibilityState) {
                    FrameOptionsViewAllOpener(viewAllDialogVisibilityState)
                }
            ),
            text = "View all",
            fontSize = 16.sp,
            fontFamily = utilsFont,
            color = Color.White,
            textAlign = TextAlign.Center,
        )
    }
}
