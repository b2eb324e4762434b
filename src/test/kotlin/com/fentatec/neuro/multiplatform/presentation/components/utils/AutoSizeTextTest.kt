/*
 * Renders AutoSizeText in a 120 dp wide box, starting at 30 sp with a long preset name. It then
 * reads the resulting text layout through semantics to check that the text shrank until it fit.
 */
package com.fentatec.neuro.multiplatform.presentation.components.utils

import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import org.junit.Rule
import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class AutoSizeTextTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun longTextShrinksUntilItFitsItsWidth() {
        rule.setContent {
            AutoSizeText(
                text = "A rather long preset name",
                modifier = Modifier.width(120.dp).testTag("text"),
                style = TextStyle(fontSize = 30.sp),
            )
        }
        val layouts = mutableListOf<TextLayoutResult>()
        val node = rule.onNodeWithTag("text").fetchSemanticsNode()
        // The GetTextLayoutResult action fills the list it is handed, and single() then fails
        // unless exactly one layout came back.
        node.config.getOrNull(SemanticsActions.GetTextLayoutResult)?.action?.invoke(layouts)
        val layout = layouts.single()
        assertFalse(layout.didOverflowWidth)
        // The size in the layout input is the size the text was laid out with, so any value below
        // 30 shows it shrank.
        assertTrue(layout.layoutInput.style.fontSize.value < 30f, "font size ${layout.layoutInput.style.fontSize}")
    }
}
