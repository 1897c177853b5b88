/*
 * Fills a lazy grid with one fixed-height, centred white text tile for each string in allValues,
 * in list order. The class is itself a function of LazyGridScope, so it can be handed straight to
 * a grid as its content. A long press on a tile builds a FrameOptionsMeasurementDeleteRequest from
 * that tile's index, the list and the three shared states. A plain click runs FrameOptionsNoOp.
 */
package com.garvito.sortaapp.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.material3.Text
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

/** Draws the text items shown in the options grid. */
@OptIn(ExperimentalFoundationApi::class)
internal class FrameOptionsGridContent(
    private val allValues: List<String>,
    private val thisColumn: ColumnScope,
    private val measurementToDelete: MutableState<String?>,
    private val isVisibleDeleteDialog: MutableState<Boolean>,
    private val viewAllDialogVisibility: MutableState<Boolean>
) : (LazyGridScope) -> Unit {

    /** Adds one fixed-height item for each value. */
    override fun invoke(gridScope: LazyGridScope) {
        // One item per value, with the index used for both text and spacing, so an empty list adds
        // no items.
        gridScope.items(count = allValues.size) { index ->
            val startPadding =
                if (index % 2 == 1) utilsPadding / 4 else 0.dp
            // Even indices get a quarter padding on the end and odd ones on the start, so the
            // pairs 0–1, 2–3 and so on are separated by utilsPadding/4 from each side.
            val endPadding =
                if (index % 2 == 0) utilsPadding / 4 else 0.dp
            // Indices 0 and 1 get no top gap, and every later item, such as index 2, gets
            // utilsPadding/2.
            val topPadding =
                if (index == 1 || index == 0) 0.dp else utilsPadding / 2

            Text(
                modifier = thisColumn.run {
                    // Run on thisColumn because weight is only available in ColumnScope. Padding
                    // comes before background, so the rounded frame excludes the gaps.
                    // wrapContentHeight after the fixed 45.dp centres the text vertically inside
                    // it.
                    Modifier
                        .padding(start = startPadding, end = endPadding, top = topPadding,
                            bottom = 0.dp)
                        .weight(weight = 1f)
                        .height(height = 45.dp)
                        .background(color = utilsFrameColor, shape = utilsFrameShape)
                        .combinedClickable(
                            onLongClick = FrameOptionsMeasurementDeleteRequest(
                                index, allValues, measurementToDelete,
                                isVisibleDeleteDialog, viewAllDialogVisibility
                            ),
                            onClick = FrameOptionsNoOp
                        )
                        .wrapContentHeight(align = Alignment.CenterVertically)
                },
                text = allValues[index], color = Color.White, fontSize = 16.sp,
                fontFamily = utilsFont,
                textAlign = TextAlign.Center
            )
        }
    }
}
