/*
 * Draws one measurement name as a fixed-height, rounded, centred cell in a two-column lazy grid,
 * taking the text from a shared list state by grid index. The class holds a ColumnScope so that
 * the cell can use its weight modifier, and its invoke is an extension on LazyGridItemScope, so it
 * can only be called inside a grid item. Spacing depends on the index: its parity picks the column
 * and its row decides the top gap.
 */
package com.garvito.sortaapp.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garvito.sortaapp.utilsFont
import com.garvito.sortaapp.utilsFrameColor
import com.garvito.sortaapp.utilsFrameShape
import com.garvito.sortaapp.utilsPadding

@Suppress("FunctionName")
internal class FrameOptionsItemLabel(

    private val columnScope: ColumnScope,
    private val measurementsState: MutableState<List<String>>

) {
    @Composable
    operator fun LazyGridItemScope.invoke(index: Int) {
        // An even index sits in the left column and gets a quarter-padding gap on its end. An odd
        // index sits in the right column and gets the same gap on its start, so together they form
        // a half-padding gutter. For example, index 2 gets an end gap and index 3 gets a start
        // gap.
        val horizontalSpacingEnd = if (index % 2 == 0) utilsPadding / 4 else 0.dp
        val horizontalSpacingStart = if (index % 2 == 1) utilsPadding / 4 else 0.dp
        // Indices 0 and 1 make up the first row, so they get no top gap, and each later row is
        // spaced by half the padding.
        val verticalSpacing = if (index == 0 || index == 1) 0.dp else utilsPadding / 2

        // weight belongs to ColumnScope, not to LazyGridItemScope, so the modifier chain is built
        // inside the captured column scope.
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
                .background(utilsFrameColor, shape = utilsFrameShape)
                .wrapContentHeight(Alignment.CenterVertically)
        }

        // The index must be below the list size, or the lookup throws IndexOutOfBoundsException.
        // Reading .value here makes the cell recompose when the list is replaced.
        val thisMeasurementValue = measurementsState.value[index]

        Text(
            modifier = finalModifier,
            text = thisMeasurementValue,
            fontSize = 16.sp,
            fontFamily = utilsFont,
            color = Color.White,
            textAlign = TextAlign.Center,
        )
    }
}
