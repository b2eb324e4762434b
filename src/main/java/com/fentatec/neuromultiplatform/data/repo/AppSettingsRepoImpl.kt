/*
 * Stores the app settings in a local Realm database named "AppSettings" and exposes them, along
 * with several in-memory UI flags, as flows. Persistent changes go through blocking Realm writes
 * that each take a small write object. Transient state lives only in MutableStateFlows and starts
 * fresh with each instance: editor TRS mode, player settings, publish-screen flag, desktop editor,
 * sound check and DSP library state. getAppSettings is the base flow that the guest, device id,
 * banner, permission and TRS calibration flows are built on, and the init block collects it to
 * cache a snapshot for synchronous reads.
 */
package com.fentatec.neuromultiplatform.data.repo

import com.fentatec.neuromultiplatform.app.PlatformType
import com.fentatec.neuromultiplatform.app.getPlatform
import com.fentatec.neuromultiplatform.data.db.models.AppConfigDBTO
import com.fentatec.neuromultiplatform.data.db.models.AppSettingsDBTO
import com.fentatec.neuromultiplatform.data.db.models.TrsSettingsDBTO
import com.fentatec.neuromultiplatform.domain.entities.AppSettings
import com.fentatec.neuromultiplatform.domain.entities.PedalTrsSettings
import com.fentatec.neuromultiplatform.domain.entities.app_config.AppConfig
import com.fentatec.neuromultiplatform.domain.entities.app_config.EditorPlayerSettings
import com.fentatec.neuromultiplatform.domain.interfaces.AppSettingsRepo
import com.fentatec.neuromultiplatform.domain.interfaces.DSPLibraryState
import com.fentatec.neuromultiplatform.domain.interfaces.EditorTrsMode
import com.fentatec.neuromultiplatform.infrastructure.realm.createRealmConfiguration
import com.fentatec.neuromultiplatform.infrastructure.realm.openRealmSafely
import io.realm.kotlin.UpdatePolicy
import io.realm.kotlin.ext.query
import io.realm.kotlin.migration.AutomaticSchemaMigration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class AppSettingsRepoImpl : AppSettingsRepo {

    /**
     * Realm calls each handler for every object of the named class when the stored schema is older
     * than the current one.
     */
    private val migration = AutomaticSchemaMigration { context ->
        context.enumerate("AppSettingsDBTO", AppSettingsFlagDefaultsMigration)
        context.enumerate("AppConfigDBTO", AppConfigBannerDefaultMigration)
    }

    private val config = createRealmConfiguration(
        name = "AppSettings",
        schema = setOf(
            AppSettingsDBTO::class,
            TrsSettingsDBTO::class,
            AppConfigDBTO::class,
        ),
        migration = migration
    )
    /**
     * Opened once per instance, and every query and write in this class goes through this one
     * Realm.
     */
    private val realm = openRealmSafely(config)

    /**
     * Filled only by the collector started in init, so it stays null until the first settings
     * emission.
     */
    private val appSettings = MutableStateFlow<AppSettings?>(null)

    /**
     * Held only in memory, so it starts as HEADPHONES every time this repository is created.
     */
    private val currentEditorTrsMode = MutableStateFlow(EditorTrsMode.HEADPHONES)

    private val _editorPlayerSettings = MutableStateFlow(EditorPlayerSettings())
    private val _showPublishScreenAfterShortOnboarding = MutableStateFlow(false)
    private val _isDesktopEditorVisible = MutableStateFlow(false)
    private val _isSoundCheckVisible = MutableStateFlow(false)

    private val _dspLibraryState = MutableStateFlow<DSPLibraryState>(DSPLibraryState.Loading)

    /**
     * Handed out as a plain Flow, so changes are made through setShowPublishScreenState.
     */
    override val showPublishScreenFlow: Flow<Boolean>
        get() = _showPublishScreenAfterShortOnboarding

    override fun getCurrentEditorTrsMode(): Flow<EditorTrsMode> {
        return currentEditorTrsMode
    }

    /**
     * Property initializers run before this block in declaration order, so realm and appSettings
     * already exist when the coroutine starts reading.
     */
    init {
        // Keeps the cached settings value in sync with the stored settings
        CoroutineScope(Dispatchers.Default).launch {
            getAppSettings().onEach {
                appSettings.value = it
            }.collect()
        }
    }

    override fun switchCurrentEditorTrsMode(state: EditorTrsMode) {
        currentEditorTrsMode.update { state }
    }

    override fun setShowPublishScreenState(show: Boolean) {
        _showPublishScreenAfterShortOnboarding.update { show }
    }

    /**
     * Reads and writes go straight to the state flow, and nothing is persisted.
     */
    override var desktopEditorVisible: Boolean
        get() = _isDesktopEditorVisible.value
        set(value) {
            _isDesktopEditorVisible.update { value }
        }

    override fun setDSPLibraryState(state: DSPLibraryState) {
        _dspLibraryState.value = state
    }

    /**
     * Only Android and Windows return the flow updated by setDSPLibraryState. Every other platform
     * gets a single LoadedSuccessfully emission that setDSPLibraryState never changes.
     */
    override fun getDSPLibraryState(): Flow<DSPLibraryState> {
        val isAndroid = getPlatform().type == PlatformType.ANDROID
        val isWindows = getPlatform().type == PlatformType.WINDOWS
        // Other platforms report the library as already loaded
        val state = if (isAndroid) {
            _dspLibraryState
        } else if (isWindows) {
            _dspLibraryState
        } else {
            flowOf(DSPLibraryState.LoadedSuccessfully)
        }
        return state
    }

    /**
     * Each call first runs a blocking write with the current query results, before any flow is
     * returned. Because every derived getter calls this method, each access or call of those
     * getters repeats the query and the write. The returned flow follows changes to the first
     * stored AppSettingsDBTO.
     */
    override fun getAppSettings(): Flow<AppSettings> {
        val zeroSettingResults = realm
            .query<AppSettingsDBTO>()
            .find()
        realm.writeBlocking(CreateAppSettingsIfMissingWrite(zeroSettingResults))

        return AppSettingsFlow(
            flow(
                EmitStoredAppSettingsOrDefault(
                    realm
                        .query<AppSettingsDBTO>()
                        .first()
                        .asFlow()
                )
            )
        )
    }

    /**
     * A synchronous read of the cached value, which is null until init's collector has received a
     * value.
     */
    override val appSettingsValue: AppSettings?
        get() = appSettings.value

    override suspend fun setCurrentUser(userId: String?) {
        realm.writeBlocking(SetCurrentUserWrite(userId))
    }


    override val editorPlayerSettings: Flow<EditorPlayerSettings>
        get() = _editorPlayerSettings.asStateFlow()

    /**
     * The counter goes up only when the player is shown. For example, a count of 2 becomes 3 with
     * isPlayerShowed true, while hiding keeps 2 and clears the flag. update retries on concurrent
     * changes, so increments are not lost.
     */
    override fun updateEditorPlayerSettings(
        isPlayerShowed: Boolean,
    ) {
        _editorPlayerSettings.update {
            it.copy(
                editorPlayerUpdateCount =
                    if (isPlayerShowed) it.editorPlayerUpdateCount + 1
                    else it.editorPlayerUpdateCount,
                isPlayerShowed = isPlayerShowed
            )
        }
    }

    /**
     * writeBlocking holds the calling thread until the transaction commits, even though this
     * function is marked suspend.
     */
    override suspend fun setSessionToken(token: String?) {
        realm.writeBlocking(SetSessionTokenWrite(token))
    }

    override suspend fun setNewsLetterSubscriptionInfoOnProfile(hide: Boolean) {
        realm.writeBlocking(SetHideOptinOnProfileScreenWrite(hide))
    }

    override suspend fun setNewsLetterSubscriptionInfoOnPedal(hide: Boolean) {
        realm.writeBlocking(SetHideOptinOnPedalScreenWrite(hide))
    }

    override suspend fun removeOnboarding() {
        realm.writeBlocking(RemoveOnboardingWrite)
    }

    override suspend fun removeShortOnboarding() {
        realm.writeBlocking(RemoveShortOnboardingWrite)
    }

    override suspend fun removeSoundCheckOnboarding() {
        realm.writeBlocking(RemoveSoundCheckOnboardingWrite)
    }

    override suspend fun setTrsCalibrationSettings(trsSettings: PedalTrsSettings) {
        realm.writeBlocking(SetTrsCalibrationSettingsWrite(trsSettings))
    }

    override suspend fun setAppConfig(config: AppConfig) {
        realm.writeBlocking(SetAppConfigWrite(config))
    }

    override val trsCalibrationSettings: Flow<PedalTrsSettings?>
        get() = TrsCalibrationSettingsFlow(getAppSettings())

    /**
     * Clears session, user and opt-in flags and marks the user as guest, but leaves other fields
     * such as the device id and TRS settings alone. showOnboarding is set to false, not restored.
     */
    override suspend fun clear() {
        realm.writeBlocking {
            val appSettingsDBTO = query<AppSettingsDBTO>().find().firstOrNull()
            // With no stored record, a new one is inserted with the cleared values. Otherwise the
            // existing managed object is edited in place inside the transaction.
            if (appSettingsDBTO == null) {
                copyToRealm(
                    AppSettingsDBTO().apply {
                        sessionToken = null
                        currentUserId = null
                        showOnboarding = false
                        hideOptinOnPedalScreen = false
                        hideOptinOnProfileScreen = false
                        isGuest = true
                    },
                    updatePolicy = UpdatePolicy.ALL,
                )
            } else {
                appSettingsDBTO.sessionToken = null
                appSettingsDBTO.currentUserId = null
                appSettingsDBTO.showOnboarding = false
                appSettingsDBTO.hideOptinOnPedalScreen = false
                appSettingsDBTO.hideOptinOnProfileScreen = false
                appSettingsDBTO.isGuest = true
            }
        }
    }

    /**
     * Each of these derived flows is built on a fresh getAppSettings call, so creating one also
     * runs that method's write.
     */
    override fun getIsGuest(): Flow<Boolean?> {
        return IsGuestFlow(getAppSettings())
    }

    override fun getIsNotificationPermissionAsked(): Flow<Boolean?> {
        return NotificationPermissionAskedFlow(getAppSettings())
    }

    override fun getIsBannerShowed(): Flow<Boolean?> {
        return IsEncounterBannerShowedFlow(getAppSettings())
    }

    override suspend fun setIsGuest(isGuest: Boolean) {
        realm.writeBlocking(SetIsGuestWrite(isGuest))
    }

    override suspend fun setDeviceId() {
        realm.writeBlocking(SetGeneratedDeviceIdWrite)
    }

    /**
     * Visibility is kept in memory only and is lost when the instance goes away.
     */
    override fun setSoundCheckVisible(isVisible: Boolean) {
        _isSoundCheckVisible.update {
            isVisible
        }
    }

    override val soundCheckVisible: Flow<Boolean>
        get() = _isSoundCheckVisible.asStateFlow()

    /**
     * Each access builds a new flow on a fresh getAppSettings call, not a shared one.
     */
    override val deviceId: Flow<String?>
        get() = DeviceIdFlow(getAppSettings())

    override suspend fun setNotificationPermissionAsked(isAsked: Boolean) {
        realm.writeBlocking(SetNotificationPermissionAskedWrite(isAsked))
    }

}
