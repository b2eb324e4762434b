/*
 * Holds three small repositories: the current user read from profile storage, the sign-in dialog
 * state, and analytics events handed to MixpanelStub. ProfileRepoImpl resolves its storage lazily
 * through Koin, so a Koin context with ProfileLocalStorage bound must exist before its first
 * getCurrentUser call.
 */
package com.fentatec.neuromultiplatform.data.repo

import com.fentatec.neuromultiplatform.data.storage.local_storage.profile.ProfileLocalStorage
import com.fentatec.neuromultiplatform.domain.entities.community.User
import com.fentatec.neuromultiplatform.domain.interfaces.AuthDialogState
import com.fentatec.neuromultiplatform.domain.interfaces.AuthRepo
import com.fentatec.neuromultiplatform.domain.interfaces.MixPanelAnalyticsRepo
import com.fentatec.neuromultiplatform.domain.interfaces.ProfileRepo
import com.fentatec.neuromultiplatform.stubs.MixpanelStub
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ProfileRepoImpl : ProfileRepo, KoinComponent {
    private val profileLocalStorage: ProfileLocalStorage by inject()

    override fun getCurrentUser(): Flow<User?> = profileLocalStorage.getCurrentUser()
}

class AuthRepoImpl : AuthRepo {
    /**
     * Starts from AuthDialogState's defaults. Only changeAuthDialogVisibility writes it.
     */
    private val _authDialogState = MutableStateFlow(AuthDialogState())
    override val authDialogState: StateFlow<AuthDialogState> = _authDialogState.asStateFlow()

    override fun changeAuthDialogVisibility(shouldShow: Boolean, signInReason: String?) {
        // The reason is kept only while the dialog is shown. Hiding the dialog stores a null
        // reason whatever was passed.
        _authDialogState.value = AuthDialogState(shouldShow, signInReason.takeIf { shouldShow })
    }
}

class MixPanelAnalyticsRepoImpl : MixPanelAnalyticsRepo {
    override fun track(eventName: String, properties: Map<String, String>) = MixpanelStub.track(eventName, properties)
}
