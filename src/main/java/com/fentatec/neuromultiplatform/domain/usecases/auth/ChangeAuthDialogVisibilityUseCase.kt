package com.fentatec.neuromultiplatform.domain.usecases.auth

import com.fentatec.neuromultiplatform.domain.interfaces.AuthRepo
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/** Asks the app to show (or hide) the sign-in dialog; sign-in itself is not part of this fragment. */
class ChangeAuthDialogVisibilityUseCase : KoinComponent {
    private val authRepo = get<AuthRepo>()

    fun execute(shouldShow: Boolean, signInReason: String? = null) =
        authRepo.changeAuthDialogVisibility(shouldShow, signInReason)
}
