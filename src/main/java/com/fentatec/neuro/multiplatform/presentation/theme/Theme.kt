/*
 * Holds the app's fixed colors and text styles in one object that composables read directly, as
 * Main does for the window background.
 */
package com.fentatec.neuro.multiplatform.presentation.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

class ColorSystem(
    val main: Color,
    val constMain: Color,
    val white60: Color,
    val white100: Color,
    val background: Color,
)

class TypographySystem(
    val recently: TextStyle,
    val cardTitleBold: TextStyle,
)

object Theme {
    /**
     * main and constMain hold the same color; white60 is white at 60 percent alpha.
     */
    val colorSystem = ColorSystem(
        main = Color(0xFF00B2E3),
        constMain = Color(0xFF00B2E3),
        white60 = Color.White.copy(alpha = 0.6f),
        white100 = Color.White,
        background = Color(0xFF141414),
    )

    /**
     * Both styles use the normal font style; they differ in size (20 sp against 16 sp) and in
     * weight.
     */
    val typographySystem = TypographySystem(
        recently = TextStyle(fontSize = 20.sp, fontStyle = FontStyle.Normal, fontWeight = FontWeight.Normal),
        cardTitleBold = TextStyle(fontSize = 16.sp, fontStyle = FontStyle.Normal, fontWeight = FontWeight.Bold),
    )
}
