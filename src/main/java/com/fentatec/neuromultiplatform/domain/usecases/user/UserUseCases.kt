/*
 * Exposes user state as flows: the guest flag from the app settings, the current user from the
 * profile repository, and a slim UserSettings view of the app settings. None of them caches a
 * value, so each collector follows its repository's own emissions.
 */
package com.fentatec.neuromultiplatform.domain.usecases.user

import com.fentatec.neuromultiplatform.domain.entities.community.User
import com.fentatec.neuromultiplatform.domain.entities.community.UserSettings
import com.fentatec.neuromultiplatform.domain.interfaces.AppSettingsRepo
import com.fentatec.neuromultiplatform.domain.interfaces.ProfileRepo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class GetIsGuestUseCase : KoinComponent {
    private val appSettingsRepo = get<AppSettingsRepo>()

    fun execute(): Flow<Boolean?> = appSettingsRepo.getIsGuest()
}

class GetUserFlowUseCase : KoinComponent {
    private val profileRepo = get<ProfileRepo>()

    fun execute(): Flow<User?> = profileRepo.getCurrentUser()
}

class GetUserSettingsUseCase : KoinComponent {
    private val appSettingsRepo = get<AppSettingsRepo>()

    /**
     * Each settings emission is rebuilt into UserSettings with only currentUserId and isGuest
     * copied, and every other field of the settings is dropped.
     */
    fun execute(): Flow<UserSettings> =
        appSettingsRepo.getAppSettings().map { UserSettings(currentUserId = it.currentUserId, isGuest = it.isGuest) }
}
