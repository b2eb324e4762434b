package com.fentatec.neuro.multiplatform.presentation.soundcheck.onboarding

import androidx.compose.foundation.pager.PagerState

import kotlinx.coroutines.CoroutineScope

// Scrolls the pager to the page after the current one.
internal class ScrollToNextPage(
  private val pagerState: PagerState,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The screen launches this only before the last page, so the target stays within the page
    // count.
    scrollToPage(this.pagerState.currentPage + 1, this.pagerState)
  }
}
