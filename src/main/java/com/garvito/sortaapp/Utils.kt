/*
 * Shared Compose styling: background, accent and frame colors, a 10 dp rounded frame shape,
 * sans-serif font and 16 dp padding.
 */
package com.garvito.sortaapp

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp

const val UtilsBackColorCode = 0xFF01094C

const val UtilsGreenColorCode = 0xFF50B35C

/**
 * Color(Long) reads the code as 0xAARRGGBB, so the leading FF means full opacity.
 */
val utilsGreenColor = Color(UtilsGreenColorCode)

val utilsBackColor = Color(UtilsBackColorCode)
val utilsFrameColor = Color(0xFF1A215D)
val utilsFrameShape = RoundedCornerShape(10.dp)
val utilsFont = FontFamily.SansSerif

val utilsPadding = 16.dp
