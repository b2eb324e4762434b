package com.fentatec.neuro.multiplatform.presentation.editor

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import com.fentatec.neuro.multiplatform.presentation.components.community.dsp_player.DSPPlayerScreenModel
import com.fentatec.neuro.multiplatform.presentation.editor.new_editor.collider.ColliderScreenModel
import com.fentatec.neuro.multiplatform.presentation.editor.new_editor.encounter.EncounterScreenModel
import com.fentatec.neuromultiplatform.data.editor.NewEditor
import com.fentatec.neuromultiplatform.domain.entities.DeviceFirmware
import com.fentatec.neuromultiplatform.domain.entities.HardwareOptionsReadCommandType
import com.fentatec.neuromultiplatform.domain.entities.Pedal
import com.fentatec.neuromultiplatform.domain.entities.PedalInfo
import com.fentatec.neuromultiplatform.domain.entities.Preset
import com.fentatec.neuromultiplatform.domain.entities.app_config.EditorPlayerSettings
import com.fentatec.neuromultiplatform.domain.entities.community.User
import com.fentatec.neuromultiplatform.domain.entities.community.UserSettings
import com.fentatec.neuromultiplatform.domain.entities.editor.GlobalEditor
import com.fentatec.neuromultiplatform.domain.usecases.appsettings.GetEditorPlayerSettingsUseCase
import com.fentatec.neuromultiplatform.domain.usecases.appsettings.UpdateEditorPlayerSettingsUseCase
import com.fentatec.neuromultiplatform.domain.usecases.editor.CloseGlobalEditorUseCase
import com.fentatec.neuromultiplatform.domain.usecases.editor.EditorScreenArgs
import com.fentatec.neuromultiplatform.domain.usecases.editor.GetCurrentGlobalEditorUseCase
import com.fentatec.neuromultiplatform.domain.usecases.editor.InitializeGlobalEditorUseCase
import com.fentatec.neuromultiplatform.domain.usecases.editor.PedalMemoryActions
import com.fentatec.neuromultiplatform.domain.usecases.editor.UpdateGlobalEditorUseCase
import com.fentatec.neuromultiplatform.domain.usecases.firmware_update.GetLatestFirmwareByProductIdUseCase
import com.fentatec.neuromultiplatform.domain.usecases.hub.scene.SetPresetToHubPedalEditorUseCase
import com.fentatec.neuromultiplatform.domain.usecases.hub.scene.SetScenePedalParamUseCase
import com.fentatec.neuromultiplatform.domain.usecases.pedal.BurnPresetUseCase
import com.fentatec.neuromultiplatform.domain.usecases.pedal.GetEditorFromPedalTypeByProductIdUseCase
import com.fentatec.neuromultiplatform.domain.usecases.pedal.GetEditorFromPedalUseCase
import com.fentatec.neuromultiplatform.domain.usecases.pedal.GetFirmwareVersionUseCase
import com.fentatec.neuromultiplatform.domain.usecases.pedal.GetHardwareOptionsUseCase
import com.fentatec.neuromultiplatform.domain.usecases.pedal.GetPedalCurrentStateEditorUseCase
import com.fentatec.neuromultiplatform.domain.usecases.pedal.GetPedalCurrentStateHardwareOptionsEditorUseCase
import com.fentatec.neuromultiplatform.domain.usecases.pedal.GetUsbConnectedPedalUseCase
import com.fentatec.neuromultiplatform.domain.usecases.pedal.ObservePresetInfoFlowUseCase
import com.fentatec.neuromultiplatform.domain.usecases.pedal.PauseReadbackUseCase
import com.fentatec.neuromultiplatform.domain.usecases.pedal.SendAllUseCase
import com.fentatec.neuromultiplatform.domain.usecases.preset.editor.GetEditorFromPresetUseCase
import com.fentatec.neuromultiplatform.domain.usecases.preset.editor.SaveEditorUseCase
import com.fentatec.neuromultiplatform.domain.usecases.preset.editor.SavePresetAsUseCase
import com.fentatec.neuromultiplatform.domain.usecases.preset.editor.UpdatePresetUseCase
import com.fentatec.neuromultiplatform.domain.usecases.preset.library.GetLibraryPresetsByIdUseCase
import com.fentatec.neuromultiplatform.domain.usecases.preset.library.GetLibraryPresetsByParentIdUseCase
import com.fentatec.neuromultiplatform.domain.usecases.preset.pedal_memory.CopyPedalMemoryPresetUseCase
import com.fentatec.neuromultiplatform.domain.usecases.preset.pedal_memory.GetCopiedPresetNameUseCase
import com.fentatec.neuromultiplatform.domain.usecases.preset.pedal_memory.RenamePedalMemoryPresetUseCase
import com.fentatec.neuromultiplatform.domain.usecases.preset.publish.GetPublishedPresetByIdUseCase
import com.fentatec.neuromultiplatform.domain.usecases.presets_folder.GetPresetsFoldersByParentIdUseCase
import com.fentatec.neuromultiplatform.domain.usecases.user.GetUserSettingsUseCase
import com.fentatec.neuromultiplatform.infrastructure.communication.PedalApi
import com.fentatec.neuromultiplatform.infrastructure.communication.command.response.PingResponse
import kotlin.Pair
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.datetime.Instant

class EditorScreenModel(
    private val dspPlayerScreenModel: DSPPlayerScreenModel,
    private val encounterScreenModel: EncounterScreenModel,
    private val colliderScreenModel: ColliderScreenModel,
    internal val editorScreenArgs: EditorScreenArgs?,
    private val getPedalCurrentStateEditorUseCase: GetPedalCurrentStateEditorUseCase,
    private val getPedalCurrentStateHardwareOptionsEditorUseCase: GetPedalCurrentStateHardwareOptionsEditorUseCase,
    private val getEditorFromPedalTypeByProductIdUseCase: GetEditorFromPedalTypeByProductIdUseCase,
    private val getLibraryPresetsByIdUseCase: GetLibraryPresetsByIdUseCase,
    private val getPublishedPresetByIdUseCase: GetPublishedPresetByIdUseCase,
    private val sendAllUseCase: SendAllUseCase,
    private val getLibraryPresetsByParentIdUseCase: GetLibraryPresetsByParentIdUseCase,
    private val getPresetsFoldersByParentIdUseCase: GetPresetsFoldersByParentIdUseCase,
    private val updatePresetUseCase: UpdatePresetUseCase,
    private val savePresetAsUseCase: SavePresetAsUseCase,
    private val saveEditorUseCase: SaveEditorUseCase,
    private val getEditorFromPresetUseCase: GetEditorFromPresetUseCase,
    private val getEditorFromPedal: GetEditorFromPedalUseCase,
    private val getUSBConnectedPedals: GetUsbConnectedPedalUseCase,
    private val setScenePedalParamUseCase: SetScenePedalParamUseCase,
    private val getCalibrateHardwareOptions: GetHardwareOptionsUseCase,
    private val pauseReadbackUseCase: PauseReadbackUseCase,
    private val setPresetToHubPedalEditorUseCase: SetPresetToHubPedalEditorUseCase,
    private val renamePresetFromPresetUseCase: RenamePedalMemoryPresetUseCase,
    private val copyPedalMemoryPresetUseCase: CopyPedalMemoryPresetUseCase,
    private val burnPresetUseCase: BurnPresetUseCase,
    private val getCopiedPresetNameUseCase: GetCopiedPresetNameUseCase,
    private val getEditorPlayerUpdateCountUseCase: GetEditorPlayerSettingsUseCase,
    private val updateEditorPlayerSettingsUseCase: UpdateEditorPlayerSettingsUseCase,
    private val getCurrentGlobalEditorUseCase: GetCurrentGlobalEditorUseCase,
    private val initializeGlobalEditorUseCase: InitializeGlobalEditorUseCase,
    private val updateGlobalEditorUseCase: UpdateGlobalEditorUseCase,
    private val closeGlobalEditorUseCase: CloseGlobalEditorUseCase,
    private val getFirmwareVersionUseCase: GetFirmwareVersionUseCase,
    private val getDeviceFirmwareUseCase: GetLatestFirmwareByProductIdUseCase,
    private val getUserSettingsUseCase: GetUserSettingsUseCase,
    private val observePresetInfoFlowUseCase: ObservePresetInfoFlowUseCase
) : ScreenModel {

    private companion object {
        // Lock duration for switching preset slots
        const val PRESET_SLOT_SWITCH_LOCK_MILLIS = 5_000L

    }

    internal val screenArgsStateFlow = MutableStateFlow(editorScreenArgs)

    private val _sendingInProgressStateFlow = MutableStateFlow(false)

    private val presetSlotSavingStateFlow: StateFlow<Boolean> = MutableStateFlow(false)

    // used to request pedal info
    private val _productId = MutableStateFlow(ProductDefinitions.PRODUCT_ID_UNSUPPORTED)

    private val _compatiblePedals = MutableStateFlow<ImmutableList<Int>>(listOf<Int>().toImmutableList())
    private val compatiblePedals: StateFlow<ImmutableList<Int>> = _compatiblePedals.asStateFlow()

    private val _isEditorCloseNeeded = MutableStateFlow<Boolean>(false)
    private val isEditorCloseNeeded: StateFlow<Boolean> = _isEditorCloseNeeded.asStateFlow()

    private val _pedalTypeColor = MutableStateFlow(DEFAULT_PEDAL_COLOR)
    private val pedalTypeColor: StateFlow<String> = _pedalTypeColor.asStateFlow()

    private val _saveButtonState = MutableStateFlow(EditorSaveButtonState.SAVED)
    private val saveButtonState =
        _saveButtonState.asStateFlow()

    // Current editor state: holds the editor type string and the editor
    internal val editorStateFlow =
        MutableStateFlow<Pair<String, NewEditor>>(Pair(EDITOR_NONE, EditorDefinitions.EMPTY))

    internal val hubEditorCache = mutableMapOf<Int, Pair<String, NewEditor>>()

    // Current hardware options state
    internal val hardwareOptionsEditorStateFlow = MutableStateFlow(EditorDefinitions.EMPTY)

    private val _pedalMemoryActions = MutableStateFlow<PedalMemoryActions>(PedalMemoryActions())
    private val pedalMemoryActions = _pedalMemoryActions.asStateFlow()

    private val _pedalMemoryPreset = MutableStateFlow(PresetDefinitions.EMPTY_PRESET)
    private val pedalMemoryPreset: StateFlow<Preset> = _pedalMemoryPreset.asStateFlow()

    internal val _firmwareAvailable = MutableStateFlow(false)
    private val firmwareAvailable = _firmwareAvailable.asStateFlow()

    internal val _deviceFirmware = MutableStateFlow(
        DeviceFirmware(
            -1,
            "",
            "",
            fileUrl = "",
            publishDate = Instant.fromEpochMilliseconds(1764258777000L),
            productId = ProductDefinitions.PRODUCT_ID_UNSUPPORTED,
            isBehind = false,
            deviceFirmwareVersion = "1.0.0",
            isDeviceFirmware = false
        )
    )
    private val deviceFirmware = _deviceFirmware.asStateFlow()

    internal var isPresetNameUpdated = false

    internal val LINK_CHANNEL_ID = (-100).toString()
    private val isLinkChannelSelected = MutableStateFlow(false)

    private var firmwareCheckJob: Job? = null

    private val shouldRecreateScene: StateFlow<Boolean> = MutableStateFlow(false)

    private val _screenState: MutableStateFlow<EditorScreenState> = MutableStateFlow(EditorScreenState())
    private val screenState: StateFlow<EditorScreenState> = _screenState.asStateFlow()

    private val userSettings: StateFlow<UserSettings?> = getUserSettingsUseCase().stateIn(
        screenModelScope,
        SharingStarted.WhileSubscribed(5000),
        null
    )

    private val editorPlayerSettings = getEditorPlayerUpdateCountUseCase().stateIn(
        screenModelScope,
        SharingStarted.WhileSubscribed(5000),
        DefaultAppSettings.EditorPlayerSettings
    )

    private val currentUserId: StateFlow<String> =
        userSettings.map { it?.currentUserId ?: "" }.stateIn(
            screenModelScope,
            SharingStarted.WhileSubscribed(5000),
            initialValue = ""
        )

    private val currentUserFlow: StateFlow<User?> = currentUserId.map {
        getCacheDataUseCase<User>(GetUserByIdUseCase.makeCacheKey(it))
    }.stateIn(
        screenModelScope,
        SharingStarted.WhileSubscribed(5000),
        initialValue = null
    )

    private val preset: StateFlow<Preset?> =
        screenState.combine(currentUserId) { localState, _ ->
            localState.isGuest to localState.presetId
        }.flatMapLatest { (isGuest, presetId) ->
            if (isGuest) {
                // Guest user - use local preset
                getLibraryPresetsByIdUseCase(presetId)
            } else {
                // Authorized user - use published preset
                getPublishedPresetByIdUseCase(presetId)
            }
        }.stateIn(
            screenModelScope,
            SharingStarted.WhileSubscribed(5000),
            initialValue = null
        )

    private val pedal: StateFlow<Pedal?> =
        preset.map { currentPreset ->
            currentPreset?.pedalId?.let {
                getCacheDataUseCase<Pedal>(GetPedalCacheService.makeCacheKey(currentPreset.pedalId))
            }
        }.stateIn(
            screenModelScope,
            SharingStarted.WhileSubscribed(5000),
            initialValue = null
        )

    private val pedalInfo: StateFlow<PedalInfo?> =
        _productId.map { productId ->
            getCacheDataUseCase<PedalInfo>(GetPedalInfoCacheService.makeCacheKey(productId))
        }.stateIn(
            screenModelScope,
            SharingStarted.WhileSubscribed(5000),
            initialValue = PedalInfo.Empty
        )

    private val isHostedDevice: StateFlow<Boolean> =
        pedalInfo.map {
            it?.isHostedDevice() == true
        }.stateIn(
            screenModelScope,
            SharingStarted.WhileSubscribed(5000),
            initialValue = false
        )

    private val isMidiMapShowed: StateFlow<Boolean> =
        pedalInfo.map {
            it?.isCompatibleWithFloatVersion() == true
        }.stateIn(
            screenModelScope,
            SharingStarted.WhileSubscribed(5000),
            initialValue = true
        )

    private val isGuest: StateFlow<Boolean> = screenState.combine(currentUserId) { localState, _ ->
        localState.isGuest
    }.stateIn(screenModelScope, SharingStarted.WhileSubscribed(5000), initialValue = true)

    private val libraryPresets: StateFlow<ImmutableList<Preset>> =
        screenState.combine(currentUserId) { localState, _ ->
            localState.isGuest to localState.activeTab
        }.flatMapLatest { (isGuest, activeTab) ->
            if (isGuest) {
                val currentPedalTypeId = pedalMemoryPreset.value.pedalId
                getLibraryPresetsByParentIdUseCase(activeTab, pedalId = currentPedalTypeId)
            } else {
                flowOf(persistentListOf())
            }
        }.stateIn(
            screenModelScope,
            SharingStarted.WhileSubscribed(5000),
            initialValue = persistentListOf()
        )

    private val editor =
        editorStateFlow.map { it.second }.stateIn(
            screenModelScope,
            SharingStarted.WhileSubscribed(5000),
            initialValue = EditorDefinitions.EMPTY
        )
    private val productId = _productId.stateIn(
        screenModelScope,
        SharingStarted.WhileSubscribed(5000),
        initialValue = 0
    )

    private val hardwareEditor =
        hardwareOptionsEditorStateFlow
            .stateIn(
                screenModelScope,
                SharingStarted.WhileSubscribed(5000),
                initialValue = EditorDefinitions.EMPTY
            )

    private val _isHardwareOptionsListening = MutableStateFlow(false)
    private val _hardwareOptionsReadMessageType =
        MutableStateFlow(HardwareOptionsReadCommandType.NONE)
    private val _currentSelectedPresetNumber =
        MutableStateFlow(EditorDefinitions.HIDDEN_PRESET_NUMBER)

    private val _currentDraggablePresetName = MutableStateFlow(EditorDefinitions.EMPTY_PRESET_NAME)
    private val calibrateHardwareOptions = getCalibrateHardwareOptions.source.stateIn(
        screenModelScope,
        SharingStarted.WhileSubscribed(5000),
        initialValue = byteArrayOf()
    )

    // Calibration data combined with the hardware options editor and listening state
    private val editablePedalInfoFlow: StateFlow<UiEditablePedalInfo> =
        combine(
            calibrateHardwareOptions,
            hardwareEditor,
            currentUserId,
            _isHardwareOptionsListening
        ) { responseData, editor, userId, isListening ->
            UiEditablePedalInfo(
                userId = userId,
                pedalData = responseData,
                editorJson = editor,
                isListening = isListening
            )
        }.stateIn(
            screenModelScope,
            SharingStarted.WhileSubscribed(5000),
            initialValue = UiEditablePedalInfo(
                userId = "",
                pedalData = byteArrayOf(),
                editorJson = null,
                isListening = false
            )
        )

    private val globalPresetName =
        preset.map { it?.let { it.name.ifBlank { it.getFormattedDate() } }.orEmpty() }
            .stateIn(
                screenModelScope,
                SharingStarted.WhileSubscribed(5000),
                initialValue = ""
            )

    internal val _activePresetName = MutableStateFlow<String?>(null)
    private val activePresetName = _activePresetName.asStateFlow()

    private val globalEditor = getCurrentGlobalEditorUseCase().stateIn(
        screenModelScope,
        SharingStarted.WhileSubscribed(5000),
        initialValue = null
    )

    private var _isPresetAppliedSuccessfully =
        MutableStateFlow(editorScreenArgs?.isPresetAppliedSuccessfully == true)

    private val pedalApi: StateFlow<PedalApi?> = getPedalApiFlowUseCase().stateIn(
        screenModelScope,
        SharingStarted.WhileSubscribed(),
        initialValue = null
    )

    private val pingResponse = pedalApi.flatMapLatest { api ->
        // If api is null, return an empty flow
        api?.observeComEvent<PingResponse>() ?: flowOf()
    }.stateIn(
        screenModelScope,
        SharingStarted.WhileSubscribed(),
        initialValue = null
    )

    // ==================== PRESET DATA MANAGEMENT ====================
    // Preset name editing states
    internal val _presetNameText = MutableStateFlow("")
    private val presetNameText: StateFlow<String> = _presetNameText.asStateFlow()

    private val _newPresetNameText = MutableStateFlow("")
    private val newPresetNameText: StateFlow<String> = _newPresetNameText.asStateFlow()

    private val _presetDescriptionText = MutableStateFlow("")
    private val presetDescriptionText: StateFlow<String> = _presetDescriptionText.asStateFlow()

    // ==================== MIDI MAP STATE MANAGEMENT ====================
    // MIDI map data
    private val midiMap = MutableStateFlow(byteArrayOf())

    private val midiMapModel =
        MidiMapScreenModel(pedalApi, preset, pedal, productId, editor, activePresetName)

}
