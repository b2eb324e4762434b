/*
 * A Voyager ScreenModel with no state or methods of its own.
 */
package com.fentatec.neuro.multiplatform.presentation.soundcheck.onboarding

import cafe.adriel.voyager.core.model.ScreenModel

public class SoundCheckOnboardingScreenModel : ScreenModel
