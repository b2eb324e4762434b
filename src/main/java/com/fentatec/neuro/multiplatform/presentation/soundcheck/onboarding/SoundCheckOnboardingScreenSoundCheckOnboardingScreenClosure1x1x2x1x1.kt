package com.fentatec.neuro.multiplatform.presentation.soundcheck.onboarding

import androidx.compose.foundation.pager.PagerState

import kotlinx.coroutines.CoroutineScope

// Scrolls the pager to the page after the current one.
internal class SoundCheckOnboardingScreenSoundCheckOnboardingScreenClosure1x1x2x1x1(
  private val pagerState: PagerState,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    scrollToPage(this.pagerState.currentPage + 1, this.pagerState)
  }
}
