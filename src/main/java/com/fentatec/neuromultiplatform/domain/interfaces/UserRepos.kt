package com.fentatec.neuromultiplatform.domain.interfaces

import com.fentatec.neuromultiplatform.domain.entities.community.User
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/** The signed-in user's profile. */
interface ProfileRepo {
    fun getCurrentUser(): Flow<User?>
}

/** Sign-in state of the app: whether the sign-in dialog is asked for, and why. */
interface AuthRepo {
    val authDialogState: StateFlow<AuthDialogState>
    fun changeAuthDialogVisibility(shouldShow: Boolean, signInReason: String?)
}

data class AuthDialogState(val isShown: Boolean = false, val signInReason: String? = null)

/** Sends analytics events to Mixpanel. */
interface MixPanelAnalyticsRepo {
    fun track(eventName: String, properties: Map<String, String>)
}
