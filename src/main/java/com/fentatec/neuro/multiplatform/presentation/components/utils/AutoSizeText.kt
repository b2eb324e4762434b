/*
 * Shows text at the largest font size, reached by repeated 10% steps, that fits its width without
 * wrapping. Each layout reports whether the text overflowed its width; on overflow the remembered
 * style gets a smaller font, which lays the text out again. Drawing stays off until a layout fits.
 */
package com.fentatec.neuro.multiplatform.presentation.components.utils

import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.TextUnit

/**
 * Each overflowing layout multiplies the font size by this, so 16sp becomes 14.4sp, then 12.96sp.
 */
private const val FONT_SIZE_DECREASING_FACTOR = 0.9F

@Composable
fun AutoSizeText(
    text: String,
    modifier: Modifier = Modifier,
    textDecoration: TextDecoration? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    color: Color = Color.Unspecified,
    style: TextStyle = LocalTextStyle.current,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE
) {
    // Set only after a fitting layout; nothing here sets it back to false.
    var readyToDraw by remember { mutableStateOf(false) }
    // The caller's style is only the starting value; later shrinks build on the previous result.
    var resizedStyle by remember { mutableStateOf(style) }

    // Text stays invisible while its font size is shrunk until it fits the width.
    Text(
        modifier = modifier.drawWithContent {
            if (readyToDraw) drawContent()
        },
        text = text,
        color = color,
        letterSpacing = letterSpacing,
        textDecoration = textDecoration,
        textAlign = textAlign,
        maxLines = maxLines,
        softWrap = false,
        onTextLayout = { textLayoutResult ->
            if (textLayoutResult.didOverflowWidth) {
                // Writing this state triggers another layout, repeating the check until the text
                // fits.
                resizedStyle = resizedStyle
                    .copy(fontSize = resizedStyle.fontSize * FONT_SIZE_DECREASING_FACTOR)
            } else {
                readyToDraw = true
            }
        },
        style = resizedStyle
    )
}
