package com.fentatec.neuro.multiplatform.presentation.editor

import androidx.compose.runtime.internal.StabilityInferred
import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.coroutineScope
import com.fentatec.neuro.multiplatform.presentation.components.community.dsp_player.DSPPlayerScreenModel
import com.fentatec.neuro.multiplatform.presentation.editor.new_editor.collider.ColliderScreenModel
import com.fentatec.neuro.multiplatform.presentation.editor.new_editor.encounter.EncounterScreenModel
import com.fentatec.neuro.multiplatform.presentation.hub.HubDataEventListener
import com.fentatec.neuro.multiplatform.presentation.hub.getHubEventBus
import com.fentatec.neuromultiplatform.data.editor.NewEditor
import com.fentatec.neuromultiplatform.domain.entities.HardwareOptionsReadCommandType
import com.fentatec.neuromultiplatform.domain.entities.Pedal
import com.fentatec.neuromultiplatform.domain.entities.PedalInfo
import com.fentatec.neuromultiplatform.domain.entities.app_config.EditorPlayerSettings
import com.fentatec.neuromultiplatform.domain.entities.community.UserSettings
import com.fentatec.neuromultiplatform.domain.entities.getAboutPedal
import com.fentatec.neuromultiplatform.domain.entities.toPedalType
import com.fentatec.neuromultiplatform.domain.interfaces.PedalRepo
import com.fentatec.neuromultiplatform.domain.usecases.appsettings.GetCurrentUserIdUseCase
import com.fentatec.neuromultiplatform.domain.usecases.appsettings.GetEditorPlayerSettingsUseCase
import com.fentatec.neuromultiplatform.domain.usecases.appsettings.UpdateEditorPlayerSettingsUseCase
import com.fentatec.neuromultiplatform.domain.usecases.editor.CloseGlobalEditorUseCase
import com.fentatec.neuromultiplatform.domain.usecases.editor.EditorScreenArgs
import com.fentatec.neuromultiplatform.domain.usecases.editor.GetCurrentGlobalEditorUseCase
import com.fentatec.neuromultiplatform.domain.usecases.editor.InitializeGlobalEditorUseCase
import com.fentatec.neuromultiplatform.domain.usecases.editor.UpdateGlobalEditorUseCase
import com.fentatec.neuromultiplatform.domain.usecases.firmware_update.GetLatestFirmwareByProductIdUseCase
import com.fentatec.neuromultiplatform.domain.usecases.hub.scene.GetActiveHubEditorData
import com.fentatec.neuromultiplatform.domain.usecases.hub.scene.SetPresetToHubPedalEditorUseCase
import com.fentatec.neuromultiplatform.domain.usecases.hub.scene.SetScenePedalParamUseCase
import com.fentatec.neuromultiplatform.domain.usecases.pedal.BurnPresetUseCase
import com.fentatec.neuromultiplatform.domain.usecases.pedal.GetCurrentUserPedalsUseCase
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
import com.fentatec.neuromultiplatform.domain.usecases.user.GetIsGuestUseCase
import com.fentatec.neuromultiplatform.domain.usecases.user.GetUserFlowUseCase
import com.fentatec.neuromultiplatform.domain.usecases.user.GetUserSettingsUseCase
import com.fentatec.neuromultiplatform.infrastructure.communication.PedalApi
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class EditorScreenModel(
    private val dspPlayerScreenModel: DSPPlayerScreenModel,
    private val encounterScreenModel: EncounterScreenModel,
    private val colliderScreenModel: ColliderScreenModel,
    internal val editorScreenArgs: EditorScreenArgs?,
    pedalConnectionRepository: PedalRepo,
    internal val getPedalCurrentStateEditorUseCase: GetPedalCurrentStateEditorUseCase,
    internal val getPedalCurrentStateHardwareOptionsEditorUseCase: GetPedalCurrentStateHardwareOptionsEditorUseCase,
    private val getEditorFromPedalTypeByProductIdUseCase: GetEditorFromPedalTypeByProductIdUseCase,
    internal val getLibraryPresetsByIdUseCase: GetLibraryPresetsByIdUseCase,
    internal val getPublishedPresetByIdUseCase: GetPublishedPresetByIdUseCase,
    private val sendAllUseCase: SendAllUseCase,
    getCurrentUserIdUseCase: GetCurrentUserIdUseCase,
    getCurrentUser: GetUserFlowUseCase,
    internal val getLibraryPresetsByParentIdUseCase: GetLibraryPresetsByParentIdUseCase,
    internal val getPresetsFoldersByParentIdUseCase: GetPresetsFoldersByParentIdUseCase,
    private val updatePresetUseCase: UpdatePresetUseCase,
    private val savePresetAsUseCase: SavePresetAsUseCase,
    private val saveEditorUseCase: SaveEditorUseCase,
    internal val getEditorFromPresetUseCase: GetEditorFromPresetUseCase,
    private val getEditorFromPedal: GetEditorFromPedalUseCase,
    internal val getUSBConnectedPedals: GetUsbConnectedPedalUseCase,
    internal val setScenePedalParamUseCase: SetScenePedalParamUseCase,
    private val getCalibrateHardwareOptions: GetHardwareOptionsUseCase,
    internal val pauseReadbackUseCase: PauseReadbackUseCase,
    internal val setPresetToHubPedalEditorUseCase: SetPresetToHubPedalEditorUseCase,
    private val renamePresetFromPresetUseCase: RenamePedalMemoryPresetUseCase,
    private val copyPedalMemoryPresetUseCase: CopyPedalMemoryPresetUseCase,
    private val burnPresetUseCase: BurnPresetUseCase,
    private val getCopiedPresetNameUseCase: GetCopiedPresetNameUseCase,
    private val getEditorPlayerUpdateCountUseCase: GetEditorPlayerSettingsUseCase,
    internal val updateEditorPlayerSettingsUseCase: UpdateEditorPlayerSettingsUseCase,
    private val getCurrentGlobalEditorUseCase: GetCurrentGlobalEditorUseCase,
    internal val initializeGlobalEditorUseCase: InitializeGlobalEditorUseCase,
    internal val updateGlobalEditorUseCase: UpdateGlobalEditorUseCase,
    private val closeGlobalEditorUseCase: CloseGlobalEditorUseCase,
    internal val getFirmwareVersionUseCase: GetFirmwareVersionUseCase,
    internal val getDeviceFirmwareUseCase: GetLatestFirmwareByProductIdUseCase,
    private val getUserSettingsUseCase: GetUserSettingsUseCase,
    internal val observePresetInfoFlowUseCase: ObservePresetInfoFlowUseCase
) : ScreenModel {

    internal val screenArgsStateFlow = MutableStateFlow<EditorScreenArgs?>(editorScreenArgs)
    private val _sendingInProgressStateFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)

    val presetSlotSavingStateFlow: StateFlow<Boolean> = _sendingInProgressStateFlow.asStateFlow()

    private val _productId = MutableStateFlow<Int?>(null)
    private val _compatiblePedals = MutableStateFlow<ImmutableList<Int>>(persistentListOf())
    val compatiblePedals: StateFlow<ImmutableList<Int>> = _compatiblePedals.asStateFlow()

    private val _isEditorCloseNeeded = MutableStateFlow(false)
    val isEditorCloseNeeded: StateFlow<Boolean> = _isEditorCloseNeeded.asStateFlow()

    private val _pedalTypeColor = MutableStateFlow<String?>(null)
    val pedalTypeColor: StateFlow<String?> = _pedalTypeColor.asStateFlow()

    private val _saveButtonState = MutableStateFlow(EditorSaveButtonState.DEFAULT)
    val saveButtonState: StateFlow<EditorSaveButtonState> = _saveButtonState.asStateFlow()

    internal val editorStateFlow = MutableStateFlow<Pair<String, NewEditor>?>(null)
    internal val hubEditorCache: MutableMap<Int, Pair<String, NewEditor>> = mutableMapOf()
    internal val hardwareOptionsEditorStateFlow = MutableStateFlow<NewEditor?>(null)

    private val _pedalMemoryActions = MutableStateFlow<List<PresetActionUi>?>(null)
    val pedalMemoryActions: StateFlow<List<PresetActionUi>?> = _pedalMemoryActions.asStateFlow()

    private val _pedalMemoryPreset = MutableStateFlow<PedalMemoryPresetUi?>(null)
    val pedalMemoryPreset: StateFlow<PedalMemoryPresetUi?> = _pedalMemoryPreset.asStateFlow()

    private val _firmwareAvailable = MutableStateFlow<Boolean>(false)
    val firmwareAvailable: StateFlow<Boolean> = _firmwareAvailable.asStateFlow()

    private val _deviceFirmware = MutableStateFlow<FirmwareVersion?>(null)
    val deviceFirmware: StateFlow<FirmwareVersion?> = _deviceFirmware.asStateFlow()

    private val LINK_CHANNEL_ID = "link_channels"
    var isLinkChannelSelected = MutableStateFlow(false)

    val shouldRecreateScene = screenArgsStateFlow.map { it is EditorScreenArgs.HubEditing }
        .stateIn(coroutineScope, SharingStarted.Eagerly, initialValue = false)

    private var _screenState = MutableStateFlow<EditorScreenState>(EditorScreenState.Idle)
    val screenState = _screenState.asStateFlow()

    val userSettings = getUserSettingsUseCase.execute()
        .stateIn(coroutineScope, SharingStarted.Eagerly, UserSettings())

    val editorPlayerSettings = getEditorPlayerUpdateCountUseCase.execute()
        .stateIn(coroutineScope, SharingStarted.Eagerly, EditorPlayerSettings())

    val currentUserId = getCurrentUserIdUseCase.execute()
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)

    val currentUserFlow = getCurrentUser.execute()
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)

    val preset =
        screenArgsStateFlow.map {
            if (it is EditorScreenArgs.PresetEditing) {
                getPreset(it.presetId, it.published)
            } else null
        }
            .onEach { preset ->
                preset ?: return@onEach
                _productId.update { preset.pedalInfo.productId }
                _compatiblePedals.update {
                    getAboutPedal(preset.pedalInfo.toPedalType())?.compatiblePedals
                        ?: persistentListOf()
                }
                _pedalTypeColor.update { preset.pedalInfo.color }
            }
            .stateIn(coroutineScope, SharingStarted.Eagerly, null)


    val pedal: StateFlow<Pedal?> = combine(
        screenArgsStateFlow,
        GetCurrentUserPedalsUseCase().execute(),
        preset
    ) { screenArgs, pedalList, preset ->
        when {
            preset != null && screenArgs is EditorScreenArgs.PresetEditing -> pedalList
                ?.firstOrNull { it.connectionState.isConnected() && isPresetCompatibleWithConnectedPedals(it, preset) }

            screenArgs is EditorScreenArgs.PedalEditing -> pedalList
                ?.firstOrNull { it.id == screenArgs.pedalId }

            screenArgs is EditorScreenArgs.HubEditing -> pedalList
                ?.firstOrNull { it.id == screenArgs.pedalId }

            else -> null
        }
    }.onEach { pedal ->
        pedal ?: return@onEach
        _productId.update { pedal.type.productId }
        _compatiblePedals.update {
            getAboutPedal(pedal.type)?.compatiblePedals ?: persistentListOf()
        }
        _pedalTypeColor.update { pedal.type.color }
    }
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)

    val pedalInfo: StateFlow<PedalInfo?> = combine(
        pedal,
        preset
    ) { pedal, preset ->
        pedal?.type?.toPedalInfo() ?: preset?.pedalInfo
    }.stateIn(coroutineScope, SharingStarted.Eagerly, null)

    private val isHostedDevice = pedal.map { pedal ->
        pedal?.isHostedDevice ?: false
    }.stateIn(coroutineScope, SharingStarted.Eagerly, false)

    val isMidiMapShowed = screenArgsStateFlow.map {
        it is EditorScreenArgs.PresetEditing || it is EditorScreenArgs.PedalEditing
    }.stateIn(coroutineScope, SharingStarted.Eagerly, false)

    val isGuest = GetIsGuestUseCase().execute()
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)

    val libraryPresets = currentUserId.filterNotNull().flatMapLatest { currentUserId ->
        getLibraryPresetsByIdUseCase.execute(currentUserId)
    }.stateIn(coroutineScope, SharingStarted.Eagerly, null)

    val editor: StateFlow<NewEditor?> = editorStateFlow.mapNotNull { it?.second }
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)

    val productId = _productId.combine(editor.filterNotNull()) { productId, editor ->
        productId ?: editor.productId
    }.stateIn(coroutineScope, SharingStarted.Eagerly, null)

    val hardwareEditor: StateFlow<NewEditor?> = hardwareOptionsEditorStateFlow.asStateFlow()

    private val _isHardwareOptionsListening: MutableStateFlow<Boolean> = MutableStateFlow(false)

    private val _hardwareOptionsReadMessageType =
        MutableStateFlow<HardwareOptionsReadCommandType?>(null)

    private val _currentSelectedPresetNumber = MutableStateFlow<Int?>(null)
    private val _currentDraggablePresetName = MutableStateFlow("")

    private val calibrateHardwareOptions = combine(
        _isHardwareOptionsListening, _hardwareOptionsReadMessageType, screenArgsStateFlow
    ) { isListening, messageType, screenArgs ->
        if (screenArgs is EditorScreenArgs.PedalEditing && isListening && messageType != null) {
            getCalibrateHardwareOptions.execute(screenArgs.pedalId, messageType)
        } else flowOf(byteArrayOf())
    }.flatMapLatest { it }.stateIn(coroutineScope, SharingStarted.Lazily, byteArrayOf())

    val editablePedalInfoFlow =
        pedal.mapLatest {
            it?.toEditablePedalInfo()
        }
            .stateIn(coroutineScope, SharingStarted.Eagerly, null)

    val globalPresetName =
        getCurrentGlobalEditorUseCase.execute().map { it?.presetName.orEmpty() }
            .stateIn(coroutineScope, SharingStarted.Eagerly, "")

    private val _activePresetName = MutableStateFlow<String>("")


    val activePresetName: StateFlow<String> = _activePresetName.asStateFlow()

    private val globalEditor =
        getCurrentGlobalEditorUseCase.execute().map { it?.editor }
            .stateIn(coroutineScope, SharingStarted.Eagerly, null)

    private val _isPresetAppliedSuccessfully = MutableStateFlow(false)

    init {
        initPresetNameText()
        initPresetDescriptionText()
        if (editorScreenArgs is EditorScreenArgs.PresetEditing) {
            disableUpdatePresetName(1000L)
        }

        // Loads the editor that matches the screen arguments and the selected pedal.
        screenArgsStateFlow.combine(pedal) { args, pedal ->
            if (args is EditorScreenArgs.PresetEditing) {
                val presetId = args.presetId
                editorStateFlow.emitAll(observePresetEditor(presetId, args.published))
                coroutineScope.launch(block = EditorScreenModelClosure1x1(args, this@EditorScreenModel, presetId))
                sendAll()
            }
            if (pedal != null) {
                if (args is EditorScreenArgs.PedalEditing) {
                    getEditorFromPedal.execute(args.pedalId)?.let { editor ->
                        if (!pedal.connectionState.isConnected()) {
                            editorStateFlow.emit(pedal.type.id to editor)
                        }
                        initializeGlobalEditorUseCase.execute(args, editor)
                    }
                }
                coroutineScope.launch(block = EditorScreenModelClosure1x3(this@EditorScreenModel, pedal))
                pedal.type.midiMapStructure?.let { structure ->
                    pedalApi.value?.getMidiMap(structure)
                }?.let {
                    midiMap.emit(it)
                }
                when (args) {
                    is EditorScreenArgs.PedalEditing -> editorStateFlow.emitAll(observePedalEditor(pedal))

                    is EditorScreenArgs.PresetEditing -> if (pedal.connectionState == Pedal.ConnectionState.Connected) {
                        editorStateFlow.emitAll(observePedalEditor(pedal))
                    }

                    is EditorScreenArgs.HubEditing -> if (pedal.connectionState == Pedal.ConnectionState.Connected) {
                        editorStateFlow.emitAll(observePedalEditor(pedal))
                    }

                    else -> editorStateFlow.emit(null)
                }
            }
            if (args is EditorScreenArgs.HubEditing) {
                val productId = args.productId ?: return@combine
                val pedalData = GetActiveHubEditorData().execute(args.hubId ?: "") ?: return@combine
                val editor = getEditorFromPedalTypeByProductIdUseCase.execute(productId, pedalData.data)
                    ?: return@combine
                editorStateFlow.emit("" to editor)
                initializeGlobalEditorUseCase.execute(args, editor)
            }
        }.launchIn(coroutineScope)

        updateSaveButtonState()
        checkPresetForDeletion()
        setPedalMemoryActions()
        initEditorPlayback()
        checkPedalFirmware()
        startPresetInfoFlow()
        observePresetName()

        getHubEventBus().registerListener(HubDataEventListener { hubData ->
            updateEditorFromHub(hubData)
        })
    }

    var pedalApi: StateFlow<PedalApi?> =
        editablePedalInfoFlow
            .transformLatest {
                emit(
                    it?.takeIf { editableInfo -> !editableInfo.usb.isNullOrBlank() || editableInfo.availableProtocols == listOf(
                        PedalProtocolType.BLE
                    ) }
                        ?.let { info ->
                            val api = pedalConnectionRepository.getPedalAPIByInfo(info)
                            api.value = pedalConnectionRepository.writeChunkSize.value
                            api
                        })
            }.stateIn(coroutineScope, SharingStarted.Eagerly, null)

    var pingResponse = pedalApi.transformLatest {
        it?.pingFlow?.let { emitAll(it) }
    }.stateIn(coroutineScope, SharingStarted.Eagerly, null)

    private val _presetNameText = MutableStateFlow("")
    val presetNameText = _presetNameText.asStateFlow()

    private val _newPresetNameText =
        MutableStateFlow("")
    val newPresetNameText: StateFlow<String> = _newPresetNameText.asStateFlow()

    private val _presetDescriptionText = MutableStateFlow("")
    val presetDescriptionText = _presetDescriptionText.asStateFlow()

    private val midiMap = MutableStateFlow<ByteArray?>(null)

    val midiMapModel: MidiMapScreenModel = MidiMapScreenModelImpl(
        pedal,
        pedalApi,
        midiMap,
        coroutineScope
    )

}
