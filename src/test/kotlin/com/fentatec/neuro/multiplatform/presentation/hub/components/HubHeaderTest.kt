/*
 * Renders HubHeader over a black Box and checks that the icon tagged hubConnectionIcon changes
 * tint when its connected flag flips. The flag is a mutableStateOf held outside the composition.
 * Setting it and waiting for idle recomposes the same content before the second capture.
 */
package com.fentatec.neuro.multiplatform.presentation.hub.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import com.fentatec.neuro.multiplatform.presentation.theme.Theme
import org.junit.Rule
import kotlin.math.abs
import kotlin.test.Test
import kotlin.test.assertTrue

class HubHeaderTest {
    @get:Rule
    val rule = createComposeRule()

    private fun assertIconColor(expected: Color) {
        val pixels = rule.onNodeWithTag("hubConnectionIcon").captureToImage().toPixelMap()
        // Only the centre pixel is sampled, so the check assumes the icon's drawn shape covers the
        // middle of its node.
        val actual = pixels[pixels.width / 2, pixels.height / 2]
        // Channels are floats in 0..1 and alpha is ignored. A total difference under 0.05 allows
        // about 13 of 255 levels, spread over the three channels.
        val diff = abs(expected.red - actual.red) + abs(expected.green - actual.green) + abs(expected.blue - actual.blue)
        assertTrue(diff < 0.05f, "expected $expected, got $actual")
    }

    @Test
    fun iconIsTintedByConnection() {
        val connected = mutableStateOf(false)
        rule.setContent { Box(Modifier.background(Color.Black)) { HubHeader(connected.value) } }
        // white60 is composited over black because the capture sees the blended result drawn on
        // the Box background, not the raw tint.
        assertIconColor(Theme.colorSystem.white60.compositeOver(Color.Black))

        connected.value = true
        // Lets recomposition and drawing finish, so the next capture shows the connected tint.
        rule.waitForIdle()
        assertIconColor(Theme.colorSystem.constMain)
    }
}
