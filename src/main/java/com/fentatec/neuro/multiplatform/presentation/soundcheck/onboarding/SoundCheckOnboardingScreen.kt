/*
 * Sound check onboarding pager. Each page shows an image inside a spinning gradient ring, with
 * text below it. Dots under the pager show the current page and jump to a page when clicked. A
 * button steps forward until the last page, where it calls onFinish. The page count comes from the
 * number of images in the onboarding items. One pager state is shared by the pages, the dots and
 * the button, so all three stay in step. Scrolls run in a coroutine scope remembered with the
 * composition.
 */
package com.fentatec.neuro.multiplatform.presentation.soundcheck.onboarding

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import com.fentatec.neuro.multiplatform.MR
import com.fentatec.neuro.multiplatform.presentation.theme.Theme
import dev.icerock.moko.resources.compose.stringResource
import kotlinx.coroutines.launch

/**
 * Animates the pager to the given page and suspends until the scroll animation ends or is
 * cancelled.
 */
internal suspend fun scrollToPage(page: Int, pagerState: PagerState) {
    pagerState.animateScrollToPage(page)
}

/**
 * onFinish is called only from the button on the last page; the screen does not navigate away by
 * itself.
 */
class SoundCheckOnboardingScreen(private val onFinish: () -> Unit) : Screen {

    @Composable
    override fun Content() {
        // Registers SoundCheckOnboardingScreenModel with Voyager, so it lives as long as the
        // screen.
        rememberScreenModel { SoundCheckOnboardingScreenModel() }
        val items = getOnboardingItems()
        // The page count is the number of images. items.text must have at least as many entries,
        // because each page indexes both lists by page number.
        val pagerState = rememberPagerState { items.gif.size }
        // Scope tied to the composition. Scrolls launched in it are cancelled when the screen
        // leaves composition.
        val scope = rememberCoroutineScope()
        // One angle is shared by every page. It goes from 0 to 360 linearly over 4 seconds and
        // then restarts, so the ring spins at a steady speed without reversing.
        val rotation = rememberInfiniteTransition().animateFloat(
            initialValue = 0f,
            targetValue = 360f,
            animationSpec = infiniteRepeatable(tween(4000, easing = LinearEasing)),
        )
        val colors = Theme.colorSystem

        // Padding comes after the background, so the background fills the whole screen while the
        // content sits 24 dp in.
        Column(
            Modifier.fillMaxSize().background(colors.background).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // weight(1f) gives the pager all the height left over after the dots row and the
            // button.
            HorizontalPager(pagerState, Modifier.weight(1f)) { page ->
                Column(
                    Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        // The 220 dp ring around the 180 dp image leaves a 20 dp gap on each side.
                        // The sweep gradient fades from the main color to transparent, which makes
                        // the rotation visible.
                        Box(
                            Modifier.size(220.dp)
                                .graphicsLayer(RotateLayer(rotation))
                                .border(3.dp, Brush.sweepGradient(listOf(colors.main, Color.Transparent)), CircleShape)
                        )
                        // No content description is given, so accessibility services treat the
                        // image as decorative.
                        Image(painterResource(items.gif[page]), null, Modifier.size(180.dp))
                    }
                    // The test tag carries the page index; for example, the first page is tagged
                    // onboardingText0.
                    Text(
                        items.text[page],
                        Modifier.padding(top = 24.dp).testTag("onboardingText$page"),
                        textAlign = TextAlign.Center,
                    )
                }
            }
            Row(Modifier.padding(16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // One dot per page. The current page's dot uses the main color and the others use
                // white60; for example, with 3 pages on page 1, only pageDot1 is highlighted.
                repeat(pagerState.pageCount) { iteration ->
                    Box(
                        Modifier.size(10.dp)
                            .background(if (pagerState.currentPage == iteration) colors.main else colors.white60, CircleShape)
                            .testTag("pageDot$iteration")
                            .clickable {
                                // Clicking a dot launches, in the remembered scope, a scroll to
                                // that dot's page, built by ScrollToClickedPage.
                                scope.launch(block = ScrollToClickedPage(iteration, pagerState))
                            }
                    )
                }
            }
            // Recomputed on each recomposition. For example, with 3 pages it is true only when
            // currentPage is 2.
            val isLastPage = pagerState.currentPage == pagerState.pageCount - 1
            // On the last page the button finishes instead of scrolling, so it never tries to
            // scroll past the end.
            Button(onClick = {
                if (isLastPage) onFinish()
                else scope.launch(block = ScrollToNextPage(pagerState))
            }) {
                // The label uses the same isLastPage check as the click, so the done text appears
                // exactly when a click would call onFinish.
                Text(stringResource(if (isLastPage) MR.strings.soundcheck_onboarding_done else MR.strings.soundcheck_onboarding_next))
            }
        }
    }
}
