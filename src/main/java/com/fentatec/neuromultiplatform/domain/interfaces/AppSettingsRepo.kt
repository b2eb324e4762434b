/*
 * Declares how app settings are read and changed. Most reads are Flows, so callers see later
 * changes, while writes are plain or suspend functions. Besides the fields of AppSettings, it
 * covers state not held there, such as the editor TRS mode, the DSP library loading state, publish
 * screen visibility and sound check visibility.
 */
package com.fentatec.neuromultiplatform.domain.interfaces

import com.fentatec.neuromultiplatform.domain.entities.AppSettings
import com.fentatec.neuromultiplatform.domain.entities.PedalTrsSettings
import com.fentatec.neuromultiplatform.domain.entities.app_config.AppConfig
import com.fentatec.neuromultiplatform.domain.entities.app_config.EditorPlayerSettings
import kotlinx.coroutines.flow.Flow

enum class EditorTrsMode { HEADPHONES, TRS }

/**
 * There are only two states, loading and loaded; no failure state exists.
 */
sealed interface DSPLibraryState {
    data object Loading : DSPLibraryState
    data object LoadedSuccessfully : DSPLibraryState
}

interface AppSettingsRepo {
    val showPublishScreenFlow: Flow<Boolean>
    fun getCurrentEditorTrsMode(): Flow<EditorTrsMode>
    fun switchCurrentEditorTrsMode(state: EditorTrsMode)
    fun setShowPublishScreenState(show: Boolean)
    var desktopEditorVisible: Boolean
    fun setDSPLibraryState(state: DSPLibraryState)
    fun getDSPLibraryState(): Flow<DSPLibraryState>

    fun getAppSettings(): Flow<AppSettings>
    /**
     * A synchronous snapshot, unlike getAppSettings(); it is nullable, so callers must handle
     * having no value.
     */
    val appSettingsValue: AppSettings?
    suspend fun setCurrentUser(userId: String?)
    val editorPlayerSettings: Flow<EditorPlayerSettings>
    fun updateEditorPlayerSettings(isPlayerShowed: Boolean)
    suspend fun setSessionToken(token: String?)
    suspend fun setNewsLetterSubscriptionInfoOnProfile(hide: Boolean)
    suspend fun setNewsLetterSubscriptionInfoOnPedal(hide: Boolean)
    suspend fun removeOnboarding()
    suspend fun removeShortOnboarding()
    suspend fun removeSoundCheckOnboarding()
    suspend fun setTrsCalibrationSettings(trsSettings: PedalTrsSettings)
    suspend fun setAppConfig(config: AppConfig)
    val trsCalibrationSettings: Flow<PedalTrsSettings?>
    suspend fun clear()
    fun getIsGuest(): Flow<Boolean?>
    fun getIsNotificationPermissionAsked(): Flow<Boolean?>
    fun getIsBannerShowed(): Flow<Boolean?>
    suspend fun setIsGuest(isGuest: Boolean)
    /**
     * Takes no argument, so the implementation picks the id itself; callers read it back through
     * deviceId.
     */
    suspend fun setDeviceId()
    fun setSoundCheckVisible(isVisible: Boolean)
    val soundCheckVisible: Flow<Boolean>
    val deviceId: Flow<String?>
    suspend fun setNotificationPermissionAsked(isAsked: Boolean)
}
