/*
 * Pairs gif strings with styled texts in persistent lists; equality compares both lists by
 * content.
 */
package com.fentatec.neuro.multiplatform.presentation.soundcheck.onboarding

import androidx.compose.ui.text.AnnotatedString

import kotlinx.collections.immutable.PersistentList

public data class SoundCheckOnboardingItem(
  public val gif: PersistentList<String>,
  public val text: PersistentList<AnnotatedString>,
)
