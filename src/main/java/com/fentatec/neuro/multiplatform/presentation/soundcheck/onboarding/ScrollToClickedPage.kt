/*
 * Stores the page index and pager up front, so it can run later as a coroutine block; scrollToPage
 * receives the index unchanged.
 */
package com.fentatec.neuro.multiplatform.presentation.soundcheck.onboarding

import androidx.compose.foundation.pager.PagerState

import kotlinx.coroutines.CoroutineScope

// Scrolls the pager to the given iteration.
internal class ScrollToClickedPage(
  private val iteration: Int,
  private val pagerState: PagerState,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    scrollToPage(this.iteration, this.pagerState)
  }
}
