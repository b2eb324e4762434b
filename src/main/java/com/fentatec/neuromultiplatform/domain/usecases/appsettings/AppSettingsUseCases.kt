package com.fentatec.neuromultiplatform.domain.usecases.appsettings

import com.fentatec.neuromultiplatform.domain.entities.app_config.EditorPlayerSettings
import com.fentatec.neuromultiplatform.domain.interfaces.AppSettingsRepo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class GetCurrentUserIdUseCase : KoinComponent {
    private val appSettingsRepo = get<AppSettingsRepo>()

    fun execute(): Flow<String?> = appSettingsRepo.getAppSettings().map { it.currentUserId }
}

class GetEditorPlayerSettingsUseCase : KoinComponent {
    private val appSettingsRepo = get<AppSettingsRepo>()

    fun execute(): Flow<EditorPlayerSettings> = appSettingsRepo.editorPlayerSettings
}

class UpdateEditorPlayerSettingsUseCase : KoinComponent {
    private val appSettingsRepo = get<AppSettingsRepo>()

    fun execute(isPlayerShowed: Boolean) = appSettingsRepo.updateEditorPlayerSettings(isPlayerShowed)
}

/** Registered in the app module; the update check itself is not part of this fragment. */
class CheckAppVersionUseCase : KoinComponent

/** Registered in the app module; the launcher update check is not part of this fragment. */
class CheckLauncherUpdateStatusUseCase : KoinComponent

/** Registered in the app module; the update dialog is not part of this fragment. */
class ShouldShowUpdateDialogUseCase : KoinComponent
