/*
 * Drives the sound-check onboarding through its Next button, a page dot and its Done button,
 * checking which page text is shown. The screen is hosted in a Voyager Navigator. A counter
 * captured by the onFinish lambda records how many times finishing ran.
 */
package com.fentatec.neuro.multiplatform.presentation.soundcheck.onboarding

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import cafe.adriel.voyager.navigator.Navigator
import org.junit.Rule
import kotlin.test.Test
import kotlin.test.assertEquals

class SoundCheckOnboardingScreenTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun nextAndDotsPageThroughAndDoneFinishes() {
        var finished = 0
        rule.setContent { Navigator(SoundCheckOnboardingScreen(onFinish = { finished++ })) }

        rule.onNodeWithText("Introducing", substring = true).assertIsDisplayed()
        rule.onNodeWithText("Next").performClick()
        rule.onNodeWithTag("onboardingText1").assertIsDisplayed()
        rule.onNodeWithText("Instant playback", substring = true).assertIsDisplayed()

        // The dot tag and the text tag share an index, so pageDot4 should reveal onboardingText4
        // without stepping through the pages in between.
        rule.onNodeWithTag("pageDot4").performClick()
        rule.onNodeWithTag("onboardingText4").assertIsDisplayed()
        // Paging, whether by Next or by dot, must not call onFinish. The count reaches 1 only
        // after Done.
        assertEquals(0, finished)
        rule.onNodeWithText("Done").performClick()
        assertEquals(1, finished)
    }
}
