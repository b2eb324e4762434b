/*
 * Immutable data classes for app settings. The defaults describe the state before anything is
 * changed: a guest with no session, every onboarding shown, and opt-ins not hidden.
 */
package com.fentatec.neuromultiplatform.domain.entities

import com.fentatec.neuromultiplatform.domain.entities.app_config.AppConfig

data class AppSettings(
    val sessionToken: String? = null,
    val currentUserId: String? = null,
    val deviceId: String? = null,
    val showOnboarding: Boolean = true,
    val showShortOnboarding: Boolean = true,
    val showSoundCheckOnboarding: Boolean = true,
    val hideOptinOnPedalScreen: Boolean = false,
    val hideOptinOnProfileScreen: Boolean = false,
    val isGuest: Boolean = true,
    val isNotificationPermissionAsked: Boolean = false,
    val trsSettings: PedalTrsSettings = PedalTrsSettings(),
    val appConfig: AppConfig = AppConfig(),
)

/**
 * The defaults mean no inversion and a volume of 1f; nothing here limits the range of volume.
 */
data class PedalTrsSettings(
    val phaseInvert: Boolean = false,
    val channelInvert: Boolean = false,
    val volume: Float = 1f,
)
