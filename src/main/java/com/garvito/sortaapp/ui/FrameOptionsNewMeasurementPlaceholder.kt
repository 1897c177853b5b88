/*
 * Wraps the new-measurement text field's content and draws a faded hint behind it while no name
 * has been typed.
 */
package com.garvito.sortaapp.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.garvito.sortaapp.utilsFont

internal class FrameOptionsNewMeasurementPlaceholder(private val newMeasurementValueState: MutableState<String>) {
    // Text field place holder
    @Composable
    operator fun invoke(content: @Composable () -> Unit) {
        // Only a truly empty string shows the hint. A name made only of spaces counts as text, so
        // the hint is hidden.
        if (newMeasurementValueState.value.isEmpty()) {
            Text(
                text = "Measurement name",
                fontSize = 16.sp,
                fontFamily = utilsFont,
                color = Color.White,
                modifier = Modifier.alpha(.3f)
            )
        }
        // The field's own content is drawn after the hint in both cases, so the cursor and the
        // typed text stay visible.
        content()
    }
}
