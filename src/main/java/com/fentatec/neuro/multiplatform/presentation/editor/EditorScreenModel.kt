/*
 * Holds the state of a pedal editor screen and drives it from screen arguments: editing a library
 * or published preset, a pedal memory slot, or a hub scene slot. The arguments, the resolved pedal
 * and the loaded preset are combined into StateFlows, and the init block loads the matching editor
 * into editorStateFlow, which every control change, save and send reads. Control changes update
 * editorStateFlow or the hardware-options editor first, then push values through pedalApi or
 * sendAllUseCase. Saving turns the current editor into XML for the preset use cases, and many
 * steps are delegated to helper objects that receive this model.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import androidx.compose.runtime.internal.StabilityInferred
import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import com.fentatec.neuro.multiplatform.presentation.components.PedalEvent
import com.fentatec.neuro.multiplatform.presentation.components.PedalEventBus
import com.fentatec.neuro.multiplatform.presentation.components.community.dsp_player.DSPPlayerScreenModel
import com.fentatec.neuro.multiplatform.presentation.components.community.dsp_player.DefaultClipSettings
import com.fentatec.neuro.multiplatform.presentation.editor.new_editor.PedalHardwareOptions
import com.fentatec.neuro.multiplatform.presentation.editor.new_editor.collider.ColliderScreenModel
import com.fentatec.neuro.multiplatform.presentation.editor.new_editor.encounter.EncounterScreenModel
import com.fentatec.neuro.multiplatform.presentation.hub.HubDataEventListener
import com.fentatec.neuro.multiplatform.presentation.hub.getHubEventBus
import com.fentatec.neuromultiplatform.common.toXmlString
import com.fentatec.neuromultiplatform.data.editor.EmptyEditor
import com.fentatec.neuromultiplatform.data.editor.NewEditor
import com.fentatec.neuromultiplatform.data.parse.entity.toPedalInfo
import com.fentatec.neuromultiplatform.domain.entities.HardwareOptionsReadCommandType
import com.fentatec.neuromultiplatform.domain.entities.Pedal
import com.fentatec.neuromultiplatform.domain.entities.PedalInfo
import com.fentatec.neuromultiplatform.domain.entities.Preset
import com.fentatec.neuromultiplatform.domain.entities.app_config.EditorPlayerSettings
import com.fentatec.neuromultiplatform.domain.entities.community.PresetStatistic
import com.fentatec.neuromultiplatform.domain.entities.community.UserSettings
import com.fentatec.neuromultiplatform.domain.entities.editor.EditorElementValue
import com.fentatec.neuromultiplatform.domain.entities.editor.NewEditorElement
import com.fentatec.neuromultiplatform.domain.entities.getAboutPedal
import com.fentatec.neuromultiplatform.domain.entities.getEmptyPedalInfoByProductId
import com.fentatec.neuromultiplatform.domain.entities.toPedalType
import com.fentatec.neuromultiplatform.domain.interfaces.PedalRepo
import com.fentatec.neuromultiplatform.domain.usecases.appsettings.GetCurrentUserIdUseCase
import com.fentatec.neuromultiplatform.domain.usecases.appsettings.GetEditorPlayerSettingsUseCase
import com.fentatec.neuromultiplatform.domain.usecases.appsettings.UpdateEditorPlayerSettingsUseCase
import com.fentatec.neuromultiplatform.domain.usecases.auth.ChangeAuthDialogVisibilityUseCase
import com.fentatec.neuromultiplatform.domain.usecases.editor.CloseGlobalEditorUseCase
import com.fentatec.neuromultiplatform.domain.usecases.editor.EditorScreenArgs
import com.fentatec.neuromultiplatform.domain.usecases.editor.GetCurrentGlobalEditorUseCase
import com.fentatec.neuromultiplatform.domain.usecases.editor.InitializeGlobalEditorUseCase
import com.fentatec.neuromultiplatform.domain.usecases.editor.PedalMemoryActions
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
import com.fentatec.neuromultiplatform.infrastructure.analytics.logAnalyticsEvent
import com.fentatec.neuromultiplatform.infrastructure.communication.PedalApi
import com.fentatec.neuromultiplatform.infrastructure.events.AnalyticsEvent
import com.fentatec.neuromultiplatform.infrastructure.events.AnalyticsParameter
import com.fentatec.neuromultiplatform.infrastructure.events.SaveButtonDestination
import com.fentatec.neuromultiplatform.infrastructure.events.ScreenAnalyticsEvent
import com.fentatec.neuromultiplatform.infrastructure.result.Result
import java.io.File
import java.util.UUID
import java.util.concurrent.atomic.AtomicReference
import kotlin.Pair
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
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
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * Screen model of the editor: it reacts to pedal and firmware changes,
 * applies hub editor updates, builds the editor preset and saves the editor
 * to the library.
 */
@StabilityInferred(parameters = 0)
class EditorScreenModel(
    internal val dspPlayerScreenModel: DSPPlayerScreenModel,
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
    internal val getUsbConnectedPedalUseCase: GetUsbConnectedPedalUseCase,
    internal val setScenePedalParamUseCase: SetScenePedalParamUseCase,
    private val getCalibrateHardwareOptions: GetHardwareOptionsUseCase,
    internal val pauseReadbackUseCase: PauseReadbackUseCase,
    internal val setPresetToHubPedalEditorUseCase: SetPresetToHubPedalEditorUseCase,
    private val renamePedalMemoryPresetUseCase: RenamePedalMemoryPresetUseCase,
    private val copyPedalMemoryPresetUseCase: CopyPedalMemoryPresetUseCase,
    private val burnPresetUseCase: BurnPresetUseCase,
    private val getCopiedPresetNameUseCase: GetCopiedPresetNameUseCase,
    private val getEditorPlayerSettingsUseCase: GetEditorPlayerSettingsUseCase,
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

    // Seeded with the constructor arguments but replaced later by updateScreenArgs and
    // startPresetInfoFlow. Methods that read editorScreenArgs instead keep seeing the original
    // arguments.
    internal val screenArgsStateFlow = MutableStateFlow<EditorScreenArgs?>(editorScreenArgs)
    // True while onPresetSlotUpdate burns a slot and for the rest of its minimum lock time.
    private val _presetSlotSavingStateFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)

    val presetSlotSavingStateFlow: StateFlow<Boolean> = _presetSlotSavingStateFlow.asStateFlow()

    // Product id last reported by the preset flow or the pedal flow, so whichever of them emits
    // later wins. While this is null, productId falls back to the editor's own id.
    private val _productId = MutableStateFlow<Int?>(null)
    // Ids come from the pedal's about data and are empty when that data is missing.
    private val _compatiblePedals = MutableStateFlow<ImmutableList<Int>>(persistentListOf())
    val compatiblePedals: StateFlow<ImmutableList<Int>> = _compatiblePedals.asStateFlow()

    private val _isEditorCloseNeeded = MutableStateFlow(false)
    val isEditorCloseNeeded: StateFlow<Boolean> = _isEditorCloseNeeded.asStateFlow()

    private val _pedalTypeColor = MutableStateFlow<String?>(null)
    val pedalTypeColor: StateFlow<String?> = _pedalTypeColor.asStateFlow()

    private val _saveButtonState = MutableStateFlow(EditorSaveButtonState.DEFAULT)
    val saveButtonState: StateFlow<EditorSaveButtonState> = _saveButtonState.asStateFlow()

    // The first element is an id chosen by the loader: the preset's pedalInfo.id, the pedal type
    // id, or an empty string for hub editors. The second is the editable model that every send
    // reads from.
    internal val editorStateFlow = MutableStateFlow<Pair<String, NewEditor>?>(null)
    // Keyed by editor productId. setEditorFromHubAndWait parks an editor here when the hub
    // switches to another product and restores it when the hub switches back.
    internal val hubEditorCache: MutableMap<Int, Pair<String, NewEditor>> = mutableMapOf()
    // Separate editor for hardware options, filled from the pedal's readback and by the
    // hardware-options setters.
    internal val hardwareOptionsEditorStateFlow = MutableStateFlow<NewEditor?>(null)

    private val _pedalMemoryPreset = MutableStateFlow<Preset?>(null)
    val pedalMemoryPreset: StateFlow<Preset?> = _pedalMemoryPreset.asStateFlow()

    internal val _firmwareAvailable = MutableStateFlow<Boolean>(false)
    val firmwareAvailable: StateFlow<Boolean> = _firmwareAvailable.asStateFlow()

    internal val _deviceFirmware = MutableStateFlow<FirmwareVersion?>(null)
    val deviceFirmware: StateFlow<FirmwareVersion?> = _deviceFirmware.asStateFlow()

    // Set by toggleLinkChannelState. While true, handleKnobValueChange mirrors left knob changes
    // onto right knobs.
    var isLinkChannelSelected = MutableStateFlow(false)

    // Built only from non-null arguments, so it stays false until arguments are present.
    val shouldRecreateScene = ShouldCreateSceneFlow(screenArgsStateFlow.filterNotNull())
        .stateIn(screenModelScope, SharingStarted.Eagerly, initialValue = false)

    private var _screenState = MutableStateFlow<EditorScreenState>(EditorScreenState.Idle)
    val screenState = _screenState.asStateFlow()

    // These eager StateFlows start collecting at construction and expose the given defaults until
    // the use case first emits.
    val userSettings = getUserSettingsUseCase.execute()
        .stateIn(screenModelScope, SharingStarted.Eagerly, UserSettings())

    val editorPlayerSettings = getEditorPlayerSettingsUseCase.execute()
        .stateIn(screenModelScope, SharingStarted.Eagerly, EditorPlayerSettings())

    val currentUserId = getCurrentUserIdUseCase.execute()
        .stateIn(screenModelScope, SharingStarted.Eagerly, null)

    val currentUserFlow = getCurrentUser.execute()
        .stateIn(screenModelScope, SharingStarted.Eagerly, null)

    // Resolves the preset for the current arguments. Every non-null preset also refreshes product
    // id, compatible ids and colour, so the screen has them before any pedal is found.
    val preset =
        PresetByScreenArgsFlow(screenArgsStateFlow, this)
            .onEach { preset ->
                preset ?: return@onEach
                _productId.update { preset.pedalInfo.productId }
                _compatiblePedals.update {
                    getAboutPedal(preset.pedalInfo.toPedalType())?.compatiblePedals
                        ?: persistentListOf()
                }
                _pedalTypeColor.update { preset.pedalInfo.color }
            }
            .stateIn(screenModelScope, SharingStarted.Eagerly, null)

    // Picks the pedal the editor talks to from the user's pedal list. For preset editing it is the
    // first connected pedal that can take the preset; for pedal or hub editing it is the pedal
    // with the argument's id. Any other case, or a null list, gives null.
    val pedal: StateFlow<Pedal?> = combine(
        screenArgsStateFlow,
        GetCurrentUserPedalsUseCase().execute(),
        preset
    ) { screenArgs, pedalList, preset ->
        when {
            // Example: a preset of product 241 matches a connected pedal of product 241, or one
            // whose about data lists 241 as compatible. Disconnected pedals are skipped.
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
        // A pedal emitted after the preset overwrites what the preset flow set, so its type then
        // decides product id, compatible ids and colour.
        _productId.update { pedal.type.productId }
        _compatiblePedals.update {
            getAboutPedal(pedal.type)?.compatiblePedals ?: persistentListOf()
        }
        _pedalTypeColor.update { pedal.type.color }
    }
        .stateIn(screenModelScope, SharingStarted.Eagerly, null)

    // The pedal type takes priority; the preset's info is used only when no pedal is resolved.
    val pedalInfo: StateFlow<PedalInfo?> = combine(
        pedal,
        preset
    ) { pedal, preset ->
        pedal?.type?.toPedalInfo() ?: preset?.pedalInfo
    }.stateIn(screenModelScope, SharingStarted.Eagerly, null)

    // False whenever no pedal is resolved.
    private val isHostedDevice = pedal.map { pedal ->
        pedal?.isHostedDevice ?: false
    }.stateIn(screenModelScope, SharingStarted.Eagerly, false)

    val isGuest = GetIsGuestUseCase().execute()
        .stateIn(screenModelScope, SharingStarted.Eagerly, null)

    // Null until a user id is known. A new user id cancels the previous library load through
    // transformLatest.
    val libraryPresets = currentUserId.filterNotNull().transformLatest(LibraryPresetsByUserIdTransform(this))
        .stateIn(screenModelScope, SharingStarted.Eagerly, null)

    // mapNotNull skips null states, so this keeps the last editor when editorStateFlow is cleared.
    val editor: StateFlow<NewEditor?> = editorStateFlow.mapNotNull { it?.second }
        .stateIn(screenModelScope, SharingStarted.Eagerly, null)

    // Emits only after a first non-null editor. The tracked product id wins, and the editor's
    // product id covers the case where neither preset nor pedal gave one.
    val productId = _productId.combine(editor.filterNotNull()) { productId, editor ->
        productId ?: editor.productId
    }.stateIn(screenModelScope, SharingStarted.Eagerly, null)

    val hardwareEditor: StateFlow<NewEditor?> = hardwareOptionsEditorStateFlow.asStateFlow()

    private val _isHardwareOptionsListening: MutableStateFlow<Boolean> = MutableStateFlow(false)

    private val _hardwareOptionsReadMessageType =
        MutableStateFlow<HardwareOptionsReadCommandType?>(null)

    private val _currentSelectedPresetNumber = MutableStateFlow<Int?>(null)
    private val _currentDraggablePresetName = MutableStateFlow("")

    // Reads calibration bytes only when a pedal is being edited, listening is on and a read
    // command type is set; otherwise it yields an empty array. flatMapLatest drops the previous
    // read whenever any input changes, and Lazily waits for a first subscriber.
    private val calibrateHardwareOptions = combine(
        _isHardwareOptionsListening, _hardwareOptionsReadMessageType, screenArgsStateFlow
    ) { isListening, messageType, screenArgs ->
        if (screenArgs is EditorScreenArgs.PedalEditing && isListening && messageType != null) {
            getCalibrateHardwareOptions.execute(screenArgs.pedalId, messageType)
        } else flowOf(byteArrayOf())
    }.flatMapLatest { it }.stateIn(screenModelScope, SharingStarted.Lazily, byteArrayOf())

    // Recomputed on every pedal change. mapLatest cancels a mapping still running for an older
    // pedal.
    val editablePedalInfoFlow =
        pedal.mapLatest(EditablePedalInfoMapper())
            .stateIn(screenModelScope, SharingStarted.Eagerly, null)

    // An empty string when there is no global editor.
    val globalPresetName =
        getCurrentGlobalEditorUseCase.execute().map { it?.presetName.orEmpty() }
            .stateIn(screenModelScope, SharingStarted.Eagerly, "")

    internal val _activePresetName = MutableStateFlow<String>("")

    val activePresetName: StateFlow<String> = _activePresetName.asStateFlow()

    private val globalEditor =
        getCurrentGlobalEditorUseCase.execute()
            .stateIn(screenModelScope, SharingStarted.Eagerly, null)

    internal val _isPresetAppliedSuccessfully = MutableStateFlow(false)

    // Re-resolved for each editable pedal info. transformLatest cancels the lookup for the
    // previous info.
    var pedalApi: StateFlow<PedalApi?> =
        editablePedalInfoFlow
            .transformLatest(EmitConnectedPedalApi(pedalConnectionRepository))
            .stateIn(screenModelScope, SharingStarted.Eagerly, null)

    // Follows pedalApi, and a new API cancels the previous ping collection.
    var pingResponse = pedalApi.transformLatest(PingResponsesByPedalApiTransform())
        .stateIn(screenModelScope, SharingStarted.Eagerly, null)

    internal val _presetNameText = MutableStateFlow("")
    val presetNameText = _presetNameText.asStateFlow()

    private val _newPresetNameText =
        MutableStateFlow("")
    val newPresetNameText: StateFlow<String> = _newPresetNameText.asStateFlow()

    private val _presetDescriptionText = MutableStateFlow("")
    val presetDescriptionText = _presetDescriptionText.asStateFlow()

    // Filled in init from the pedal's MIDI map query and shared with midiMapModel.
    private val midiMap = MutableStateFlow<ByteArray?>(null)

    val midiMapModel: MidiMapScreenModel = MidiMapScreenModelImpl(
        pedal,
        pedalApi,
        midiMap,
        screenModelScope
    )

    private companion object {
        // Lock duration for switching preset slots
        const val PRESET_SLOT_SWITCH_LOCK_MILLIS = 5_000L
        // Minimum time onPresetSlotUpdate keeps the slot-saving flag raised, counted from the
        // start of the burn.
        const val SLOT_LOCK_MS = 5_000L

    }

    // Element id whose boolean value toggles channel linking in toggleLinkChannelState.
    internal val LINK_CHANNEL_ID = (-100).toString()

    // Set from PedalEditing arguments in setPedalMemoryActions. The close methods below clear the
    // dialog flags inside it.
    private val _pedalMemoryActions: MutableStateFlow<PedalMemoryActions?> =
        MutableStateFlow(null)
    val pedalMemoryActions = _pedalMemoryActions.asStateFlow()

    fun closeExportDialog() {
        // No-op when no actions were set.
        _pedalMemoryActions.update {
            it?.copy(isExportDialogShown = false)
        }
    }

    fun closeRenameDialog() {
        _pedalMemoryActions.update {
            it?.copy(isRenameDialogShown = false)
        }
    }

    fun setHardwareOptionsListeningState(isListening: Boolean) {
        _isHardwareOptionsListening.update { isListening }
    }

    // Opens the sign-in dialog with the editor-save reason.
    fun changeAuthDialogVisibility() {
        ChangeAuthDialogVisibilityUseCase().execute(true, AnalyticsParameter.EDITOR_SAVE.paramName)
    }

    fun onRenamePreset(newName: String) {
        // Reads the constructor arguments, so a rename applies only when the screen was opened on
        // a pedal slot with memory actions.
        if (editorScreenArgs !is EditorScreenArgs.PedalEditing) return
        val actions = editorScreenArgs.pedalMemoryActions ?: return
        screenModelScope.launch {
            // Give the pedal time before the rename is sent
            delay(1500)
            // Stops quietly if there is no pedal product id or no preset can be built from the
            // editor. The local name is updated before the rename is sent with the slot index from
            // the actions.
            val productId = pedal.value?.type?.productId ?: return@launch
            val preset = getPresetFromEditor() ?: return@launch
            updatePresetNameFromPedal(newName)
            renamePedalMemoryPresetUseCase.execute(preset, actions.slotIndex, newName, productId)
        }
    }

    fun setHardwareOptionsReadType(pedalType: PedalHardwareOptions) {
        // Maps each hardware-options layout to the read command that calibrateHardwareOptions
        // sends. The when is exhaustive, so a new enum entry needs a branch here, and several
        // layouts share the same command.
        val readType: HardwareOptionsReadCommandType = when (pedalType) {
            PedalHardwareOptions.SPECTRUM, PedalHardwareOptions.C4 -> HardwareOptionsReadCommandType.Sa24xSa270(
                26,
                5
            )

            PedalHardwareOptions.ATLAS, PedalHardwareOptions.ULTRAWAVE -> HardwareOptionsReadCommandType.Sa250(
                26,
                5
            )

            PedalHardwareOptions.VENTRIS -> HardwareOptionsReadCommandType.Sa26x(
                29, 0
            )

            PedalHardwareOptions.COLLIDER -> HardwareOptionsReadCommandType.Sa26x(34, 0)

            PedalHardwareOptions.EQ2 -> HardwareOptionsReadCommandType.Sa24xSa270(
                25,
                6
            )

            PedalHardwareOptions.ARTIFAKT -> HardwareOptionsReadCommandType.Sa250(28, 5)
            PedalHardwareOptions.PATHWAYS -> HardwareOptionsReadCommandType.Sa250(28, 5)
        }
        // Setting a new type restarts calibrateHardwareOptions' read while listening is on.
        _hardwareOptionsReadMessageType.update { readType }
    }

    @Suppress("unused")
    fun readBackHW() {
        // Does nothing when no pedal is resolved.
        val currentPedal = pedal.value ?: return
        screenModelScope.launch {
            // Skip the current value and wait for the next state read from the pedal
            hardwareOptionsEditorStateFlow.emit(
                getPedalCurrentStateHardwareOptionsEditorUseCase
                    .execute(currentPedal.id, currentPedal.type.productId)
                    .drop(1)
                    .first()
            )
        }
    }

    fun exportPreset(filePath: String, preset: Preset, editor: NewEditor) {
        // Writes to filePath plus the .pre extension on the caller's thread. File.writeText
        // replaces any existing file, and IO errors reach the caller.
        val filename = "$filePath.pre"
        val saveFile = File(filename)
        val doc = preset.toXmlString(editor)
        saveFile.writeText(doc)
    }

    fun logSaveButtonParameters() {
        screenModelScope.launch {
            // Pedal states map to the pedal destination, library states to the library one,
            // DEFAULT to the current one and DISABLED to an empty string.
            val destination = when (saveButtonState.value) {
                EditorSaveButtonState.PEDAL_CONNECTED -> SaveButtonDestination.PEDAL.destination

                EditorSaveButtonState.LIBRARY_CONNECTED -> SaveButtonDestination.LIBRARY.destination

                EditorSaveButtonState.PEDAL_SLOT -> SaveButtonDestination.PEDAL.destination

                EditorSaveButtonState.LIBRARY -> SaveButtonDestination.LIBRARY.destination

                EditorSaveButtonState.DEFAULT -> SaveButtonDestination.CURRENT.destination

                EditorSaveButtonState.DISABLED -> ""
            }
            ScreenAnalyticsEvent.SAVE_BUTTON_TAP.logAnalyticsEvent(
                mapOf(
                    AnalyticsParameter.PEDAL to (pedal.value?.type?.shortName ?: ""),
                    AnalyticsParameter.DESTINATION to destination
                )
            )
        }
    }

    fun logSaveContextMenuParameter() {
        screenModelScope.launch {
            AnalyticsEvent.PRESET_SHARED.logAnalyticsEvent(
                mapOf(
                    AnalyticsParameter.PEDAL to (pedal.value?.type?.shortName ?: "")
                )
            )
        }
    }

    fun updateEditorFromPreset(newEditorScreenArgs: EditorScreenArgs.HubEditing) {
        screenModelScope.launch {
            // Cleared first, so observers see false until this run has both emitted the new editor
            // and sent it to the pedal.
            _isPresetAppliedSuccessfully.update { false }
            // Without a preset id nothing is loaded, and the flag stays false.
            if (newEditorScreenArgs.presetId == null) return@launch

            if (!newEditorScreenArgs.published) {
                // The library preset is applied once, as a published one is below
                getLibraryPresetsByIdUseCase.execute(newEditorScreenArgs.presetId.toString())
                    .map { preset ->
                        if (preset == null) return@map
                        val pedalType = preset.pedalInfo.toPedalType()
                        val aboutPedal = pedalType.getAboutPedal() ?: return@map
                        val compatiblePedalIds = aboutPedal.compatiblePedals
                        // The preset is accepted when the argument's product id equals the
                        // preset's or appears in its compatible list. Example: args product 250
                        // and preset product 251 pass only if 251's list contains 250. Missing
                        // about data has already ended this path one step earlier.
                        if (!compatiblePedalIds.contains(newEditorScreenArgs.productId) && newEditorScreenArgs.productId != preset.pedalInfo.productId) return@map

                        val editor = getEditorFromPresetUseCase.execute(
                            preset = preset,
                        )

                        editorStateFlow.emit(Pair("", editor))
                        sendAllToPedal(newEditorScreenArgs.pedalId, editor)
                        _isPresetAppliedSuccessfully.update { true }
                    }.first()
                return@launch
            }

            val publishedPresetResult = getPublishedPresetByIdUseCase
                .execute(newEditorScreenArgs.presetId.toString())

            // An error result ends the run without changes.
            val preset = when(publishedPresetResult) {
                is Result.Success -> publishedPresetResult.value
                is Result.Error -> return@launch
            }

            val pedalType = preset.pedalInfo.toPedalType()
            val aboutPedal = pedalType.getAboutPedal()
            // Here missing about data gives an empty list, so only an exact product id match is
            // accepted.
            val compatiblePedalIds = aboutPedal?.compatiblePedals ?: persistentListOf()
            if (newEditorScreenArgs.productId != preset.pedalInfo.productId && !compatiblePedalIds.contains(newEditorScreenArgs.productId)) return@launch

            val editor = getEditorFromPresetUseCase.execute(
                preset = preset,
            )
            editorStateFlow.emit(Pair("", editor))

            sendAllToPedal(newEditorScreenArgs.pedalId, editor)
            _isPresetAppliedSuccessfully.update { true }
        }
    }

    private fun applyActionsFromPedalMemory(actions: PedalMemoryActions) {
        screenModelScope.launch {
            // Waits like onRenamePreset before reading the editor. Only the first true flag is
            // applied, checked in the order addToLibrary, export, copy, paste.
            delay(1500)
            val preset = getPresetFromEditor() ?: return@launch
            if (actions.addToLibrary) {
                addToLibrary(preset.name)
            } else if (actions.export) {
                // Export only publishes the preset for the export dialog and logs the event; the
                // file itself is written by exportPreset.
                this@EditorScreenModel._pedalMemoryPreset.update { preset }
                logExportEvent(preset)
            } else if (actions.copy) {
                copyPedalMemoryPresetUseCase.execute(
                    preset,
                    actions.slotIndex,
                    preset.pedalInfo.productId,
                )
            } else if (actions.paste) {
                // Paste only renames locally, and only when a copied name exists.
                val copiedPresetName = getCopiedPresetNameUseCase.execute()
                if (copiedPresetName != null) {
                    updatePresetNameFromPedal(copiedPresetName)
                }
            }
        }
    }

    private fun setPedalMemoryActions() {
        // Reads the flow at construction time. Only PedalEditing arguments that carry memory
        // actions do anything.
        when (val args = this.screenArgsStateFlow.value) {
            is EditorScreenArgs.PedalEditing -> {
                val actions = args.pedalMemoryActions ?: return
                // Blocks name updates from preset info for the same 1500 ms the actions wait, so
                // startPresetInfoFlow cannot overwrite the name meanwhile.
                disableUpdatePresetName(delay = 1500L)
                this@EditorScreenModel._pedalMemoryActions.update { actions }
                applyActionsFromPedalMemory(actions = actions)
            }
            else -> return
        }
    }

    private fun logExportEvent(preset: Preset) {
        screenModelScope.launch(block = LogPresetSharedEvent(preset))
    }

    private fun isPresetCompatibleWithConnectedPedals(
        pedal: Pedal?,
        preset: Preset?,
    ): Boolean {
        // A null pedal or preset is never compatible.
        if (pedal == null || preset == null) return false

        val compatiblePedals = pedal.type.getAboutPedal()?.compatiblePedals
        val presetProductId = preset.pedalInfo.productId
        val isOwnPreset = presetProductId == pedal.type.productId
        val isPedalSupportOtherPresetAndCompatible =
            compatiblePedals != null && compatiblePedals.contains(presetProductId)

        // Example: a pedal of product 240 accepts its own 240 presets, and 241 presets only if its
        // about data lists 241.
        return isOwnPreset || isPedalSupportOtherPresetAndCompatible
    }

    // The pair's id is the preset's pedal info id.
    internal suspend fun toEditorState(preset: Preset): Pair<String, NewEditor> {
        val editor =  getEditorFromPresetUseCase.execute(preset = preset)
        return Pair(preset.pedalInfo.id, editor)
    }

    fun updateScreenArgs(newEditorScreenArgs: EditorScreenArgs) {
        screenModelScope.launch {
            screenArgsStateFlow.emit(newEditorScreenArgs)
        }
    }

    fun setControlValue(
        elementId: String,
        updatedEditorElement: NewEditorElement,
        changedValue: EditorElementValue<*>,
        isPluginSyncEnabled: Boolean = true,
    ) {
        // A "_disable" suffix marks the element id and is stripped before sending
        val sendingElementId = AtomicReference<String?>(elementId)
        // Both values are wrapped in AtomicReference holders for ApplyAndSendControlValue.
        // Example: "gain_disable" becomes "gain" with isSendingDisable set to true.
        val isSendingDisable = AtomicReference<Boolean?>(false)
        if (sendingElementId.get()!!.contains("_disable")) {
            sendingElementId.set(sendingElementId.get()!!.removeSuffix("_disable"))
            isSendingDisable.set(true)
        }

        // Readback is paused before the editor snapshot is taken and the change is sent.
        pauseReadbackUseCase.execute()
        // The snapshot is taken on the caller's thread. When there is no editor yet, EmptyEditor
        // is passed.
        val data = editor.value ?: EmptyEditor
        val hardwareOptionsData = hardwareEditor.value
        // The description for the changed parameter is looked up by sendingInfoId in both the main
        // and the hardware-options editor; either may be null.
        val pedalParameterDescription = editorStateFlow.value?.second?.parameters
            ?.get(changedValue.sendingInfoId)
        val hardwareOptionPedalParameterDescription = hardwareEditor.value?.parameters
            ?.get(changedValue.sendingInfoId)

        // The apply-and-send work runs on Dispatchers.Default instead of the scope's own
        // dispatcher.
        screenModelScope.launch(
            Dispatchers.Default,
            block = ApplyAndSendControlValue(
                pedalParameterDescription,
                data,
                this,
                sendingElementId,
                changedValue,
                updatedEditorElement,
                hardwareOptionPedalParameterDescription,
                hardwareOptionsData,
                isSendingDisable,
                isPluginSyncEnabled,
            ),
        )
    }

    fun setControlValueThroughValueMap(actionEffects: ImmutableList<Pair<String, Long>>) {
        // Nothing to apply
        if (actionEffects.isEmpty()) return
        // The hardware-options editor is updated and sent first. That call does nothing when there
        // is no hardware editor.
        setControlValueThroughValueMapHardwareOptions(actionEffects)

        // Without a main editor the rest stops here, but the hardware-options update above has
        // already been launched.
        val data = editor.value ?: return
        val pedalParameterDescriptionMap = data.parameters
        pauseReadbackUseCase.execute()
        // Update the editor state, then push the values to the pedal
        screenModelScope.launch {
            // The editor id is kept, and only the values change.
            editorStateFlow.value = with(editorStateFlow.value) {
                this!!.first to data.update(PedalValuesEditorUpdate(actionEffects))
            }

            // Each pair is also written into the hardware-options value map one at a time. A
            // missing hardware editor stays null.
            actionEffects.forEach {
                hardwareOptionsEditorStateFlow.value = hardwareEditor.value?.updateValueMap(mapOf(it))
            }

            // Then push to device
            actionEffects.forEach { (key, value) ->
                // If this param does not exist in description skip
                val paramDescriptor = pedalParameterDescriptionMap[key] ?: return@forEach

                // Parameters with no combined description, or a pedal not connected over USB, are
                // sent directly as a single integer.
                val combinedPedalParameterDescription = data.combinedParameters[key]
                val pedalId = pedal.value?.id
                val usbConnectedPedal = pedalId?.let { getUsbConnectedPedalUseCase.execute(it) }
                val isUsbConnected = usbConnectedPedal != null
                if (combinedPedalParameterDescription == null || isUsbConnected == false) {
                    val valueToSend = value.toInt()
                    pedalApi.value?.setControlValue(paramDescriptor, valueToSend)
                } else {
                    // The parametric send descriptor is pointed at the combined control index
                    // before any bytes are built.
                    val parametricSend = paramDescriptor.parametricSend
                    parametricSend?.setIndex(combinedPedalParameterDescription.controlIndex)

                    // setAsData parameters pack all their fields into a byte message that starts
                    // with dataFormat and goes out through setData.
                    if (combinedPedalParameterDescription.setAsData) {
                        val messageArray =
                            combinedPedalParameterDescription.dataFormat.toMutableList()

                        // Bits fill each byte from the top, and segmentSize counts the bits still
                        // free. Example: fields of 3 and 5 bits holding 5 and 9 give 5 shl 5 =
                        // 160, then 160 or 9 = 169, and the full byte is appended.
                        var tempUByte: UByte = 0u
                        var segmentSize = 8
                        for (it in combinedPedalParameterDescription.ids) {
                            if (it.size > 8) {
                                // Wide fields are sent as whole bytes, lowest byte first
                                val varSize = it.size
                                val fieldValue = data.valueMap[it.name] ?: 0L
                                segmentSize = 0
                                while (segmentSize < varSize) {
                                    // Example: a 16-bit field holding 0x1234 adds 0x34 and then
                                    // 0x12.
                                    tempUByte = (fieldValue shr segmentSize and 0xFFL).toUByte()
                                    messageArray.add(tempUByte)
                                    segmentSize += 8
                                }
                                // Packing restarts on a fresh byte after the wide field.
                                segmentSize = 8
                                tempUByte = 0u
                            } else if (it.name == "placeholder") {
                                // Placeholder bits take space in the byte but stay zero.
                                segmentSize -= it.size
                                if (segmentSize == 0) {
                                    segmentSize = 8
                                    messageArray.add(tempUByte)
                                    tempUByte = 0u
                                }
                            } else {
                                // Example: a 3-bit field gives mask 7, so a stored 10 is sent as
                                // 2.
                                val mask = (1 shl it.size) - 1
                                val valueToSend: Long =
                                    (data.valueMap[it.name] ?: 0L) and mask.toLong()
                                segmentSize -= it.size
                                tempUByte = (valueToSend shl segmentSize).toUByte().or(tempUByte)
                                if (segmentSize == 0) {
                                    segmentSize = 8
                                    messageArray.add(tempUByte)
                                    tempUByte = 0u
                                }
                            }
                        }

                        // Only bytes that filled exactly to zero free bits were appended to the
                        // message.
                        pedalApi.value?.setData(*messageArray.toTypedArray())
                    } else {
                        // Without setAsData, all fields are packed into one byte and sent as its
                        // integer value through setControlValue.
                        var tempUByte: UByte = 0u
                        var segmentSize = 8
                        for (it in combinedPedalParameterDescription.ids) {
                            val mask = (1 shl it.size) - 1
                            val valueToSend: Long =
                                (data.valueMap[it.name] ?: 0L) and mask.toLong()
                            segmentSize -= it.size
                            tempUByte = (valueToSend shl segmentSize).toUByte().or(tempUByte)
                        }

                        val valueToSend = tempUByte.toInt()
                        pedalApi.value?.setControlValue(paramDescriptor, valueToSend)
                    }
                }

            }
        }

        // Launched as its own coroutine, so the DSP player reset does not wait for the sends
        // above.
        screenModelScope.launch(
            block = ResetDspPlayerPresetFromEditor(actionEffects, this),
        )
    }

    fun setControlValueThroughValueMapHardwareOptions(actionEffects: ImmutableList<Pair<String, Long>>) {
        if (actionEffects.isEmpty()) return
        // Stops when there is no hardware-options editor.
        val currentEditor = hardwareEditor.value ?: return
        val pedalParameterDescriptionMap = currentEditor.parameters
        pauseReadbackUseCase.execute()

        screenModelScope.launch {
            // The whole editor is updated first, then the value map pair by pair, then the sends.
            // Pairs missing from the descriptions are not sent.
            hardwareOptionsEditorStateFlow.value =
                currentEditor.update(PedalValuesHardwareOptionsUpdate(actionEffects))

            actionEffects.forEach {
                hardwareOptionsEditorStateFlow.value = hardwareEditor.value?.updateValueMap(mapOf(it))
            }

            actionEffects.forEach {
                val controlDescription = pedalParameterDescriptionMap[it.first] ?: return@forEach
                // The Long value is truncated to Int by toInt.
                val value: Int = it.second.toInt()
                pedalApi.value?.setControlValue(controlDescription, value)
            }
        }
    }

    fun factoryReset() {
        screenModelScope.launch {
            // No-op without a pedal API.
            pedalApi.value?.factoryReset()
        }
    }

    fun sendAll() {
        screenModelScope.launch {
            // firstOrNull on a StateFlow returns its current value at once. A missing pedal info,
            // pedal id or editor ends the call without sending.
            val savedConnectedPedalInfo = editablePedalInfoFlow.firstOrNull() ?: return@launch
            val pedalId = savedConnectedPedalInfo.pedalId ?: return@launch
            val savedEditor = editorStateFlow.firstOrNull() ?: return@launch
            val newEditor = savedEditor.second ?: return@launch
            sendAllToPedal(pedalId, newEditor)
        }
    }

    fun sendAllFromPreset(preset: Preset, slotIndex: Int = 0): Job =
        screenModelScope.launch {
            // Remembered so startPresetInfoFlow shows this preset's name once instead of the slot
            // name.
            _currentDraggablePresetName.value = preset.name
            val newEditor = getEditorFromPresetUseCase.execute(preset)
            when {
                // Hub editing with a hub id loads the editor through the hub path and stores the
                // preset in the given hub slot.
                editorScreenArgs is EditorScreenArgs.HubEditing && editorScreenArgs.hubId != null -> {
                    updateEditorFromHub(preset.pedalInfo.id to newEditor)
                    setPresetToHubPedalEditorUseCase.execute(
                        editorScreenArgs.hubId ?: "",
                        slotIndex,
                        preset
                    )
                }

                else -> {
                    // Outside the hub, the editor is set only while no pedal is connected. For a
                    // connected pedal, init feeds editorStateFlow from the pedal's observed
                    // editor.
                    if (editablePedalInfoFlow.firstOrNull()?.isConnected != true) editorStateFlow.emit(
                        preset.pedalInfo.id to newEditor
                    )
                }
            }

            val savedEditablePedalInfo = editablePedalInfoFlow.firstOrNull()
            // Without a pedal id, nothing is sent and the name is not updated.
            val pedalId = savedEditablePedalInfo?.pedalId ?: return@launch
            sendAllToPedal(pedalId, newEditor)

            _presetNameText.update {
                preset.name
            }
        }

    /**
     * Resets the local editor to default values and sends it to the device
     */
    fun resetToDefaults() {
        // Readback is paused before the reset.
        pauseReadbackUseCase.execute()
        screenModelScope.launch(Dispatchers.Default) {
            // The editor id is kept, and a null state stays null.
            editorStateFlow.update { editor ->
                editor?.let { Pair(it.first, it.second.resetToDefaults()) }
            }
            // sendAll launches its own coroutine and reads the reset state the update above has
            // already stored.
            sendAll()
        }
    }

    fun setHubEditorResetToDefaultsAndSend(newEditor: Pair<String, NewEditor>, slotIndex: Int) {
        // Resetting and sending for the hub slot are done by ResetHubEditorToDefaultsAndSend on
        // Dispatchers.Default.
        pauseReadbackUseCase.execute()
        screenModelScope.launch(
            Dispatchers.Default,
            block = ResetHubEditorToDefaultsAndSend(newEditor, this, slotIndex)
        )
    }

    internal suspend fun sendAllToPedal(
        pedalId: String,
        editor: NewEditor
    ) {
        sendAllUseCase.execute(pedalId, editor)
    }

    fun onSaveClick() {
        // Non-PresetEditing arguments cast to null, and null != false, so they also return below.
        // Only PresetEditing with published set to false is saved.
        val screenArgs = screenArgsStateFlow.value ?: return
        // Only unpublished presets opened for editing can be saved in place
        if ((screenArgs as? EditorScreenArgs.PresetEditing)?.published != false) return

        val currentPreset = preset.value ?: return
        // Nothing is saved without both a preset and an editor.
        val (_, newEditor) = editorStateFlow.value ?: return

        val librarianString = with(currentPreset) {
            newEditor.toXmlString(
                pedalInfo.productId,
                pedalInfo.name,
                pedalInfo.effectName,
                description = description ?: "",
                name,
                owner.id,
                originalCreatorId
            )
        }

        // A null XML result skips the save. The update runs asynchronously, and its result is not
        // checked.
        if (librarianString != null) {
            val updatedPreset = currentPreset.copy(xmlString = librarianString)
            screenModelScope.launch {
                updatePresetUseCase.execute(updatedPreset)
            }
        }
    }

    fun onSaveAsClick() {
        // Reads the constructor arguments, not the current flow value.
        if (editorScreenArgs == null) return
        getEditorPreset()

        // Switching to SaveAs opens the naming step. The name prefers the global editor's name,
        // then the preset's, then one built from the current editor, then an empty string.
        _screenState.value = EditorScreenState.SaveAs

        val newName = if (globalPresetName.value.isEmpty()) {
            preset.value?.name ?: getPresetFromEditor()?.name ?: ""
        } else {
            globalPresetName.value
        }

        _presetNameText.update { newName }
        // The current name and the editable new name start from the same value.
        _newPresetNameText.value = newName
    }

    fun onNewPresetNameChanged(newName: String) {
        // Longer names are cut to 40 characters.
        _newPresetNameText.value = newName.take(40)
    }

    fun resetScreenState() {
        _screenState.value = EditorScreenState.Idle
    }

    fun closeGlobalEditor() {
        screenModelScope.launch {
            // Closes by pedal id when one is set, otherwise by preset id, otherwise with no id.
            getCurrentGlobalEditorUseCase.execute().value?.let { editor ->
                when {
                    editor.pedalId != null -> closeGlobalEditorUseCase.execute(editor.pedalId)
                    editor.presetId != null -> closeGlobalEditorUseCase.execute(presetId = editor.presetId)
                    else -> closeGlobalEditorUseCase.execute()
                }
            }
        }
    }

    fun onPopupSaveAsClick(defaultClipSettings: DefaultClipSettings) {
        // Nothing happens without an editor.
        editorStateFlow.value?.second?.let { editor ->
            val preset = this.preset.value

            // Either branch yields the dialog's value: it is used directly when it differs, and
            // otherwise the preset's equal value is kept. Input level and cab sim below follow the
            // same rule.
            val defaultClipId = if (preset?.defaultClipId != defaultClipSettings.defaultClipId) {
                defaultClipSettings.defaultClipId
            } else preset?.defaultClipId

            val inputLevel =  if (preset?.inputLevel != defaultClipSettings.inputLevel) {
                defaultClipSettings.inputLevel
            } else preset?.inputLevel

            val isCabsimOn = if(preset?.isCabSimEnabled != defaultClipSettings.isCabsimOn) {
                defaultClipSettings.isCabsimOn
            } else preset?.isCabSimEnabled

            // With a preset, a copy with a new id, the typed name and description and fresh XML is
            // saved as a new preset. A null XML ends the let with Unit, so the pedal branch after
            // ?: is not taken. Without a preset, the pedal branch saves the editor under the
            // pedal's type.
            preset?.let { preset ->
                val newPreset = preset.copy(
                    id = UUID.randomUUID().toString(),
                    name = _newPresetNameText.value,
                    description = presetDescriptionText.value,
                    xmlString = editor.toXmlString(
                        preset.pedalInfo.productId,
                        preset.pedalInfo.name,
                        preset.pedalInfo.effectName,
                        presetDescriptionText.value,
                        _newPresetNameText.value,
                        preset.owner.id,
                        preset.originalCreatorId
                    ) ?: return@let,
                    defaultClipId = defaultClipId,
                    isCabSimEnabled = isCabsimOn,
                    inputLevel = inputLevel
                )

                screenModelScope.launch {
                    // Guests are shown the sign-in dialog, and nothing is saved.
                    if (isGuest.value == true) {
                        ChangeAuthDialogVisibilityUseCase().execute(
                            shouldShow = true,
                            signInReason = AnalyticsParameter.EDITOR_SAVE.paramName
                        )
                        return@launch
                    }

                    // Success or failure is shown for two seconds, then the screen returns to
                    // Idle.
                    when (savePresetAsUseCase.execute(newPreset)) {
                        is Result.Success -> {
                            _screenState.value = EditorScreenState.SaveAsSuccessful
                            delay(2.seconds)
                            resetScreenState()
                        }

                        is Result.Error -> {
                            _screenState.value = EditorScreenState.SaveAsFailed
                            delay(2.seconds)
                            resetScreenState()
                        }
                    }
                }
            } ?: pedal.value?.let { pedal ->
                screenModelScope.launch {
                    if (isGuest.value == true) {
                        ChangeAuthDialogVisibilityUseCase().execute(
                            shouldShow = true,
                            signInReason = AnalyticsParameter.PRESET_ADD.paramName
                        )
                        return@launch
                    }

                    when (saveEditorUseCase.execute(
                        newNotNullEditor = editor,
                        newPedalType = pedal.type,
                        newPresetName = _newPresetNameText.value,
                        presetDescription = presetDescriptionText.value,
                        presetAuthor = null,
                        defaultClipId = defaultClipId,
                        isCabSimEnabled = isCabsimOn,
                        inputLevel = inputLevel
                    )) {
                        is Result.Success -> {
                            _screenState.value = EditorScreenState.SaveAsSuccessful
                            delay(2.seconds)
                            resetScreenState()
                        }

                        is Result.Error -> {
                            _screenState.value = EditorScreenState.SaveAsFailed
                            delay(2.seconds)
                            resetScreenState()
                        }
                    }
                }
            }
        }
    }

    // Holds the running firmware check so a reconnect or disconnect can cancel it.
    private var firmwareCheckJob: Job? = null

    fun onDescriptionChanged(newDescription: String) {
        // Example: a 200-character text is stored as its first 160 characters.
        if (newDescription.length <= 160) {
            _presetDescriptionText.value = newDescription
        } else {
            val captureNewDescription = newDescription.take(160)
            _presetDescriptionText.value = captureNewDescription
        }
    }

    fun checkPedalFirmware() {
        // Runs on every change of pedal or product id. A disconnect cancels the check and clears
        // the firmware state. A connected pedal with both id and model restarts the check. A
        // connected pedal lacking either leaves the state unchanged.
        pedal.combine(productId) { pedal, productId ->
            val vendorDevice = pedal?.id
            // The tracked product id takes priority over the pedal type's.
            val model = productId ?: pedal?.type?.productId
            val isPedalConnected: Boolean = pedal?.connectionState?.isConnected() ?: false

            if (!isPedalConnected) {
                // Cancel any pending firmware check
                firmwareCheckJob?.cancel()
                _firmwareAvailable.value = false
                _deviceFirmware.value = null
            } else if (vendorDevice != null && model != null) {
                // Only cancel jobs when we have a new valid pedal connection
                firmwareCheckJob?.cancel()
                firmwareCheckJob = screenModelScope.launch {
                    updateFirmwareState(
                        isPedalConnected = isPedalConnected,
                        vendorDevice = vendorDevice,
                        model = model
                    )
                }
            }
        }.launchIn(screenModelScope)
    }

    /**
     * Applies an editor selected from the hub in a fire-and-forget coroutine,
     * so the caller is never blocked.
     */
    fun updateEditorFromHub(newEditor: Pair<String, NewEditor>?) {
        screenModelScope.launch {
            editorFromHubUpdate(newEditor)
        }
    }

    /**
     * Suspending version that returns once the editor state is emitted.
     *
     * Strategy:
     * - If the arriving preset's productId differs from the current editor's,
     *   store the current editor in the cache, then restore from cache or use the new one.
     * - If they match, emit the new editor as it is.
     */
    suspend fun setEditorFromHubAndWait(newEditor: Pair<String, NewEditor>?) {
        val currentEditor = editorStateFlow.value
        val currentProductId = currentEditor?.second?.productId
        val newProductId = newEditor?.second?.productId

        // Example: the current editor has product 240 and the incoming one 241. The current editor
        // is cached under 240, and a cached 241 editor is emitted instead of the incoming one if
        // present; switching back to 240 restores its cached editor. A null incoming product id
        // emits the incoming pair, which may itself be null.
        val toEmit = if (newProductId != null && currentProductId == newProductId) {
            // Same product — update current editor in-place
            newEditor
        } else run {
            // Different product — stash current before switching
            if (currentEditor != null && currentProductId != null) {
                hubEditorCache[currentProductId] = currentEditor
            }
            // Restore from cache if available
            if (newProductId != null) hubEditorCache[newProductId] ?: newEditor else newEditor
        }
        editorStateFlow.emit(toEmit)
    }

    // Returns the launched Job, so callers can wait for the name update.
    fun updatePresetNameFromPedal(name: String) = screenModelScope.launch {
        presetNameFromPedalUpdate(name)
    }

    // Without a loaded preset, the result is built from the editor. Otherwise the preset is copied
    // with XML regenerated from the current editor. The result is null when the editor is missing
    // or XML generation fails.
    fun getEditorPreset(): Preset? {
        return if (preset.value == null) {
            getPresetFromEditor()
        } else {
            val presetNonNull = preset.value ?: return null
            val editorNonNull = editorStateFlow.value?.second ?: return null
            val descriptionXmlString = presetNonNull.description.orEmpty()
            val xmlString = editorNonNull.toXmlString(
                description = descriptionXmlString,
                name = presetNonNull.name,
                userId = presetNonNull.owner.id,
                originalCreatorId = presetNonNull.originalCreatorId,
                productId = presetNonNull.pedalInfo.productId,
                firmwareVersion = presetNonNull.pedalInfo.name,
                dspVersion = presetNonNull.pedalInfo.effectName,
            ) ?: return null
            // Track, cab sim and input level come from the current DSP player state.
            presetNonNull.copy(
                xmlString = xmlString,
                defaultClipId = dspPlayerScreenModel.currentTrackId.value,
                isCabSimEnabled = dspPlayerScreenModel.isCabsimChecked.value,
                inputLevel = dspPlayerScreenModel.inputLevelValue.value
            )
        }
    }

    private fun addToLibrary(presetName: String) {
        // Requires an editor and a resolved pedal; otherwise nothing happens.
        val newEditor = editorStateFlow.value?.second ?: return
        val connectedPedal = pedal.value ?: return
        screenModelScope.launch {
            if (isGuest.value == true) {
                ChangeAuthDialogVisibilityUseCase()
                    .execute(true, AnalyticsParameter.PRESET_ADD.paramName)
                // Guests return here, so the delayed reset below is skipped for them.
                return@launch
            } else {
                val result = saveEditorUseCase.execute(
                    newNotNullEditor = newEditor,
                    newPedalType = connectedPedal.type,
                    newPresetName = presetName,
                    presetDescription = presetDescriptionText.value,
                    presetAuthor = null,
                    defaultClipId = null,
                    isCabSimEnabled = null,
                    inputLevel = dspPlayerScreenModel.inputLevelValue.value
                )
                when (result) {
                    is Result.Success -> {
                        _presetNameText.value = presetName
                        // On success, the name and the global editor take the saved name. The
                        // preset copy is null when no preset is loaded.
                        updateGlobalEditorUseCase.execute(newEditor, preset.value?.copy(name = presetName))
                        _screenState.value = EditorScreenState.SaveAsSuccessful
                    }
                    is Result.Error -> {
                        _screenState.value = EditorScreenState.SaveAsFailed
                    }
                }
            }
            // Reset screen state after 2 seconds
            delay(2.toDuration(DurationUnit.SECONDS))
            resetScreenState()
        }
    }

    // If no preset arrives within two seconds, withTimeout throws a TimeoutCancellationException.
    // That ends this coroutine as a cancellation and leaves the name unchanged.
    private fun initPresetNameText(): Job = screenModelScope.launch {
        _presetNameText.value = withTimeout(2.seconds) {
            resolvePresetNameText()
        }
    }

    // The description follows the same two-second limit.
    private fun initPresetDescriptionText(): Job = screenModelScope.launch {
        _presetDescriptionText.value = withTimeout(2.seconds) {
            resolvePresetDescriptionText()
        }
    }

    internal fun toggleLinkChannelState(changedElementId: String?, changedValue: EditorElementValue<*>) {
        // Any value other than true, including non-Boolean ones, deselects linking.
        if (changedElementId == LINK_CHANNEL_ID) {
            isLinkChannelSelected.update { changedValue.value == true }
        }
    }

    internal fun handleKnobValueChange(updatedEditorElement: NewEditorElement, changedValue: EditorElementValue<*>) {
        if (isLinkChannelSelected.value) {
            val knob = updatedEditorElement as? NewEditorElement.Control.Knob
            // Example: a change on "left_drive" is copied to "right_drive". Right knobs and other
            // elements are never mirrored.
            if (knob?.id?.contains("left_") == true) {
                copyValueToRightKnob(knob.id, changedValue)
            }
        }
    }

    private fun updateSaveButtonState() {
        // Recomputed whenever the arguments or the pedal change.
        combine(screenArgsStateFlow, pedal) { screenArgs, pedal ->
            screenArgs to pedal
        }.map { (screenArgs, pedal) ->
            resolveSaveButtonState(screenArgs, pedal)
        }.onEach {
            _saveButtonState.value = it
        }.launchIn(screenModelScope)
    }

    private fun checkPresetForDeletion() {
        // Null results are ignored, so the close flag changes only on a definite answer.
        IsPresetInLibraryFlow(
            combine(screenArgsStateFlow, libraryPresets, ScreenArgsWithPresetIdsMapper())
        ).onEach {
            // The editor closes once its preset is no longer in the library
            it?.let { isPresetInLibrary ->
                _isEditorCloseNeeded.value = !isPresetInLibrary
            }
        }.launchIn(screenModelScope)
    }

    // Mirrors a left knob's value onto the matching right knob while the channels are linked
    private fun copyValueToRightKnob(leftKnobId: String, changedValue: EditorElementValue<*>) {
        val rightKnobId = leftKnobId.replace("left_", "right_")
        // A value with no pedal form is sent as 0.
        val linkList = persistentListOf(rightKnobId to (changedValue.toPedalValue() ?: 0L))
        setControlValueThroughValueMap(linkList)
    }

    private fun initEditorPlayback() {
        screenModelScope.run {
            // distinctUntilChanged with IsSameArgsAndPlayerUpdateCount drops repeats before
            // collectLatest. collectLatest cancels a setup still running when new data arrives.
            // The other two launches collect presets and player settings on their own.
            launch {
                // Combined playback state is filtered and deduplicated before it is collected.
                EditorPlayerDataWithEditorFlow(
                    combine(
                        screenArgsStateFlow,
                        editor,
                        editorPlayerSettings,
                        preset,
                        EditorPlayerDataMapper(),
                    )
                )
                    .distinctUntilChanged(IsSameArgsAndPlayerUpdateCount)
                    .collectLatest(InitPlaybackWithEditorPreset(this@EditorScreenModel))
            }

            launch { preset.collectLatest(SetPlayerAudioClipFromPreset(this@EditorScreenModel)) }

            launch {
                editorPlayerSettings.collectLatest(StopPlaybackWhenPlayerHidden(this@EditorScreenModel))
            }
        }
    }

    private fun observePresetName() {
        // The combine with UpdateActivePresetName is launched into screenModelScope from inside
        // this coroutine, and it keeps running after this coroutine ends.
        screenModelScope.launch {
            combine(
                globalEditor,
                _presetNameText,
                UpdateActivePresetName(this@EditorScreenModel)
            ).launchIn(screenModelScope)
        }
    }

    internal fun getPresetFromEditor(
        editor: NewEditor? = null,
        useEmptyPedalInfoFallback: Boolean = false
    ): Preset? {
        // An explicit editor wins over the stored one; with neither, the result is null.
        val currentEditor = editor
            ?: editorStateFlow.value?.second
            ?: return null

        // Pedal info comes from the resolved pedal's type, then the loaded preset, then an empty
        // info for the editor's product id, but only with useEmptyPedalInfoFallback. Otherwise the
        // result is null.
        val pedalInfo = pedal.value?.type
            ?.let { pedalType ->
                pedalType.toPedalInfo()
            }
            ?: preset
                .value
                ?.pedalInfo
            ?: if (useEmptyPedalInfoFallback) getEmptyPedalInfoByProductId(currentEditor.productId) else return null

        // A current user is required, and the owner and creator fields use this user.
        val currentUser = currentUserFlow.value ?: return null

        // Each call makes a new random id and timestamps from the current time, so repeated calls
        // give different ids.
        return Preset(
            UUID.randomUUID().toString(),
            presetNameText.value,
            presetDescriptionText.value,
            pedalInfo,
            currentUser,
            currentUser.id,
            currentUser.id,
            false,
            0,
            "",
            0,
            PresetStatistic(0, 0, 0, 0, 0),
            false,
            null,
            null,
            mutableListOf<Nothing>().toImmutableList(),
            0L,
            0L,
            currentUser.id,
            0L,
            null,
            toXmlString(
                editorData = currentEditor,
                productId = pedalInfo.productId,
                pedalName = pedalInfo.name,
                effectName = pedalInfo.effectName,
                createdAtClientTimeStamp = System.currentTimeMillis().toString(),
                updatedAtServerTimeStamp = System.currentTimeMillis().toString(),
                presetDescription = presetDescriptionText.value,
                presetName = presetNameText.value
            ),
            false,
            false,
            dspPlayerScreenModel.currentTrackId.value,
            dspPlayerScreenModel.isCabsimChecked.value,
            dspPlayerScreenModel.inputLevelValue.value,
        )
    }

    // Set by disableUpdatePresetName and reset after its delay. While true, startPresetInfoFlow
    // ignores incoming preset info.
    internal var isPresetNameUpdated: Boolean = false

    val isMidiMapShowed: StateFlow<Boolean> = IsMidiMapShowedFlow(screenArgsStateFlow)
        .stateIn(screenModelScope, SharingStarted.Eagerly, false)

    fun onPresetSlotUpdate(): Job = screenModelScope.launch {
        // Runs only for pedal slot editing.
        val args = screenArgsStateFlow.value as? EditorScreenArgs.PedalEditing ?: return@launch
        val presetIndex = args.slotIndex
        val presetName = args.presetName
        val pedalId = args.pedalId
        val saveStartMillis = System.currentTimeMillis()

        // The saving flag and the start event go out before the burn begins.
        _presetSlotSavingStateFlow.emit(true)
        PedalEventBus.send(PedalEvent.PresetSlotSaveStarted(presetIndex))

        try {
            burnPresetUseCase.execute(pedalId, presetIndex, presetName)
        } finally {
            // keep the sending lock for at least SLOT_LOCK_MS after the save started
            withContext(NonCancellable) {
                // Example: a burn taking 1,200 ms leaves a 3,800 ms wait, and one taking 6,000 ms
                // gives a negative remainder and no wait. NonCancellable keeps the flag reset and
                // the finish event even if the job is cancelled. A burn error still propagates
                // after this block.
                val elapsedMillis = System.currentTimeMillis() - saveStartMillis
                val remainingLockMillis = SLOT_LOCK_MS - elapsedMillis
                if (remainingLockMillis > 0L) {
                    delay(remainingLockMillis)
                }
                _presetSlotSavingStateFlow.emit(false)
                PedalEventBus.send(PedalEvent.PresetSlotSaveFinished)
            }
        }
    }

    private fun startPresetInfoFlow() {
        // Reacts only to a change of pedal id.
        val pedalIdChanges = PedalIdFlow(editablePedalInfoFlow)
            .distinctUntilChanged()

        // transformLatest cancels the info stream of the previous pedal.
        pedalIdChanges.transformLatest(
            PresetInfoByPedalIdTransform(this)
        ).onEach {
            if (isPresetNameUpdated) {
                return@onEach
            }

            val currentPresetNumber = it?.currentPresetNumber

            // Without a current slot number, the name becomes "New Preset" and the arguments stay
            // unchanged.
            if (currentPresetNumber == null) {
                _presetNameText.value = "New Preset"

                return@onEach
            }

            // The DSP player is stopped on every slot report that has a number.
            dspPlayerScreenModel.onStopClick(false)

            _currentSelectedPresetNumber.update {
                currentPresetNumber
            }

            // The slot name is read from the pedal at the selected number. A missing list or name
            // ends here before the name is touched.
            val names = pedal.value?.presetSlots ?: return@onEach
            val newCurrentPresetName = names[_currentSelectedPresetNumber.value ?: 0] ?: return@onEach

            var draggableName = _currentDraggablePresetName.value

            // A name set by sendAllFromPreset takes priority and is used once. Otherwise the slot
            // name is used, or "New Preset" when it is blank.
            if (draggableName.isEmpty()) {
                draggableName = newCurrentPresetName.ifEmpty { "New Preset" }
            }

            _presetNameText.value = draggableName

            _currentDraggablePresetName.value = ""

            val oldArgs = screenArgsStateFlow.value

            if (oldArgs !is EditorScreenArgs.PedalEditing) {
                return@onEach
            }

            // The arguments are rewritten with the new slot and its stored name, keeping the MIDI
            // map flag and memory actions. A changed value re-triggers the flows combined with
            // screenArgsStateFlow, such as the editor loader in init.
            val newArgs = EditorScreenArgs.PedalEditing(
                pedalId = oldArgs.pedalId,
                slotIndex = _currentSelectedPresetNumber.value ?: 0,
                presetName = newCurrentPresetName,
                isMidiMapShowed = oldArgs.isMidiMapShowed,
                pedalMemoryActions = oldArgs.pedalMemoryActions,
            )

            screenArgsStateFlow.update {
                newArgs
            }
        }.launchIn(scope = screenModelScope)
    }

    private fun disableUpdatePresetName(delay: Long) {
        // The flag is raised at once, and its reset is scheduled through
        // ResetPresetNameUpdatedAfterDelay with the given delay.
        isPresetNameUpdated = true

        screenModelScope.launch(block = ResetPresetNameUpdatedAfterDelay(delay, this))
    }

    private fun getCompatiblePedals(productId: Int): List<Int> {
        // Product ids form groups. 240 to 242 and 244 to 246 each list the other two members of
        // their group, 250 and 251 list each other, and 249 lists 248. Any other id has none.
        return when (productId) {
            240 -> listOf(241, 242)

            241 -> listOf(240, 242)

            242 -> listOf(240, 241)

            244 -> listOf(245, 246)

            245 -> listOf(244, 246)

            246 -> listOf(244, 245)

            249 -> listOf(248)

            250 -> listOf(251)

            251 -> listOf(250)

            else -> emptyList()
        }
    }

    internal fun hasCompatiblePedals(productId: Int?, targetProductId: Int?): Boolean {
        if (productId == null || targetProductId == null) {
            return false
        }

        // The lookup runs one way: hasCompatiblePedals(249, 248) is true, but
        // hasCompatiblePedals(248, 249) is false because 248 has no entry.
        return targetProductId in getCompatiblePedals(productId = productId)
    }

    override fun onDispose() {
        // The hub listener registered in init is removed before the base dispose runs.
        getHubEventBus().unregisterListener(hubDataEventListener)
        super.onDispose()
    }

    // Both helpers return cold flows that run only when init collects them with emitAll.
    private fun observePedalEditor(pedal: Pedal): Flow<Pair<String, NewEditor>> =
        flow(EmitPedalEditorUpdates(this, pedal))

    private fun observePresetEditor(presetId: String, published: Boolean): Flow<Pair<String, NewEditor>?> =
        flow(EmitPresetEditor(published, this, presetId))

    internal fun getPedal(): StateFlow<Pedal?> = pedal

    // Checks and applies a hub editor in screenModelScope through ApplyHubEditorIfCompatible.
    private suspend fun editorFromHubUpdate(newEditor: Pair<String, NewEditor>?) =
        ApplyHubEditorIfCompatible(newEditor, this).invoke(screenModelScope)

    private suspend fun presetNameFromPedalUpdate(name: String) = UpdatePresetNameFromPedal(name, this).invoke()

    private suspend fun updateFirmwareState(isPedalConnected: Boolean, vendorDevice: String, model: Int) =
        CheckPedalFirmwareEveryTenSeconds(isPedalConnected, this, vendorDevice, model).invoke(screenModelScope)

    // The collector writes into state, so the result is DEFAULT unless the collector sets another
    // value.
    private suspend fun resolveSaveButtonState(screenArgs: EditorScreenArgs?, pedal: Pedal?): EditorSaveButtonState {
        var state = EditorSaveButtonState.DEFAULT
        UpdateSaveButtonStateFlowCollector { state = it }.emit(screenArgs to pedal)
        return state
    }

    // Suspends until the first preset that passes IsPresetNotNull, then takes its name.
    private suspend fun resolvePresetNameText(): String =
        preset.first(IsPresetNotNull())?.name ?: ""

    private suspend fun resolvePresetDescriptionText(): String =
        AwaitPresetDescription(this).invoke(screenModelScope)

    // Declared above init so it is already initialised when init registers it, because property
    // initialisers and init blocks run in source order.
    private val hubDataEventListener = HubDataEventListener { hubData ->
        updateEditorFromHub(hubData)
    }

    init {
        // The name and the description are each loaded with a two-second limit.
        initPresetNameText()
        initPresetDescriptionText()
        // Preset editing blocks name updates from the pedal for the first second.
        if (editorScreenArgs is EditorScreenArgs.PresetEditing) {
            disableUpdatePresetName(1000L)
        }

        // Loads the editor that matches the screen arguments and the selected pedal.
        screenArgsStateFlow.combine(pedal) { args, pedal ->
            if (args is EditorScreenArgs.PresetEditing) {
                // emitAll suspends this combine step until the preset editor flow completes. The
                // global editor load and sendAll start only afterwards.
                val presetId = args.presetId
                editorStateFlow.emitAll(observePresetEditor(presetId, args.published))
                screenModelScope.launch(block = LoadPresetIntoGlobalEditor(args, this@EditorScreenModel, presetId))
                sendAll()
            }
            if (pedal != null) {
                if (args is EditorScreenArgs.PedalEditing) {
                    // The stored pedal editor is emitted directly only while the pedal is
                    // disconnected. The global editor is initialised with it either way.
                    getEditorFromPedal.execute(args.pedalId)?.let { editor ->
                        if (!pedal.connectionState.isConnected()) {
                            editorStateFlow.emit(pedal.type.id to editor)
                        }
                        initializeGlobalEditorUseCase.execute(args, editor)
                    }
                }
                // The next hardware-options state is read for every non-null pedal.
                screenModelScope.launch(block = EmitNextHardwareOptionsEditorState(this@EditorScreenModel, pedal))
                // The MIDI map is queried only when the pedal type has a structure and a pedal API
                // exists. It is emitted only when the query returns a map.
                pedal.type.midiMapStructure?.let { structure ->
                    pedalApi.value?.getMidiMap(structure)
                }?.let {
                    midiMap.emit(it)
                }
                // The pedal's live editor feeds editorStateFlow in every case for pedal editing,
                // and only while connected for preset or hub editing. Null or other arguments
                // clear the state.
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
            // Hub editing needs a product id and active hub data. The editor is then built from
            // that data, stored with an empty id and registered as the global editor.
            if (args is EditorScreenArgs.HubEditing) {
                val productId = args.productId ?: return@combine
                val pedalData = GetActiveHubEditorData().execute(args.hubId ?: "") ?: return@combine
                val editor = getEditorFromPedalTypeByProductIdUseCase.execute(productId, pedalData.data)
                    ?: return@combine
                editorStateFlow.emit("" to editor)
                initializeGlobalEditorUseCase.execute(args, editor)
            }
        }.launchIn(screenModelScope)

        // These observers start once, after the loader, and keep running in screenModelScope.
        updateSaveButtonState()
        checkPresetForDeletion()
        setPedalMemoryActions()
        initEditorPlayback()
        checkPedalFirmware()
        startPresetInfoFlow()
        observePresetName()

        // From here on, hub data events go through updateEditorFromHub until onDispose removes the
        // listener.
        getHubEventBus().registerListener(hubDataEventListener)
    }
}
