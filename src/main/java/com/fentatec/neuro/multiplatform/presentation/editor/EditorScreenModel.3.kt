package com.fentatec.neuro.multiplatform.presentation.editor

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import com.fentatec.neuro.multiplatform.presentation.components.community.dsp_player.DSPPlayerScreenModel
import com.fentatec.neuro.multiplatform.presentation.editor.new_editor.collider.ColliderScreenModel
import com.fentatec.neuro.multiplatform.presentation.editor.new_editor.encounter.EncounterScreenModel
import com.fentatec.neuromultiplatform.data.editor.NewEditor
import com.fentatec.neuromultiplatform.domain.entities.Pedal
import com.fentatec.neuromultiplatform.domain.entities.PedalInfo
import com.fentatec.neuromultiplatform.domain.entities.Preset
import com.fentatec.neuromultiplatform.domain.entities.app_config.EditorPlayerSettings
import com.fentatec.neuromultiplatform.domain.interfaces.PedalRepo
import com.fentatec.neuromultiplatform.domain.usecases.appsettings.GetCurrentUserIdUseCase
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
import com.fentatec.neuromultiplatform.domain.usecases.user.GetUserFlowUseCase
import com.fentatec.neuromultiplatform.domain.usecases.user.GetUserSettingsUseCase
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

class EditorScreenModel constructor(
    val dspPlayerScreenModel: DSPPlayerScreenModel,
    val encounterScreenModel: EncounterScreenModel,
    val colliderScreenModel: ColliderScreenModel,
    private val args: EditorScreenArgs,
    private val pedalRepo: PedalRepo,
    private val getPedalCurrentStateEditorUseCase: GetPedalCurrentStateEditorUseCase = GetPedalCurrentStateEditorUseCase(),
    private val getPedalCurrentStateHardwareOptionsEditorUseCase: GetPedalCurrentStateHardwareOptionsEditorUseCase = GetPedalCurrentStateHardwareOptionsEditorUseCase(),
    private val getEditorFromPedalTypeByProductIdUseCase: GetEditorFromPedalTypeByProductIdUseCase = GetEditorFromPedalTypeByProductIdUseCase(),
    private val getLibraryPresetsByIdUseCase: GetLibraryPresetsByIdUseCase = GetLibraryPresetsByIdUseCase(),
    private val getPublishedPresetByIdUseCase: GetPublishedPresetByIdUseCase = GetPublishedPresetByIdUseCase(),
    private val sendAllUseCase: SendAllUseCase = SendAllUseCase(),
    private val getCurrentUserIdUseCase: GetCurrentUserIdUseCase = GetCurrentUserIdUseCase(),
    private val getUserFlowUseCase: GetUserFlowUseCase = GetUserFlowUseCase(),
    private val getLibraryPresetsByParentIdUseCase: GetLibraryPresetsByParentIdUseCase = GetLibraryPresetsByParentIdUseCase(),
    private val getPresetsFoldersByParentIdUseCase: GetPresetsFoldersByParentIdUseCase = GetPresetsFoldersByParentIdUseCase(),
    private val updatePresetUseCase: UpdatePresetUseCase = UpdatePresetUseCase(),
    private val savePresetAsUseCase: SavePresetAsUseCase = SavePresetAsUseCase(),
    private val saveEditorUseCase: SaveEditorUseCase = SaveEditorUseCase(),
    private val getEditorFromPresetUseCase: GetEditorFromPresetUseCase = GetEditorFromPresetUseCase(),
    private val getEditorFromPedalUseCase: GetEditorFromPedalUseCase = GetEditorFromPedalUseCase(),
    private val getUsbConnectedPedalUseCase: GetUsbConnectedPedalUseCase = GetUsbConnectedPedalUseCase(),
    private val setScenePedalParamUseCase: SetScenePedalParamUseCase = SetScenePedalParamUseCase(),
    private val getHardwareOptionsUseCase: GetHardwareOptionsUseCase = GetHardwareOptionsUseCase(),
    private val pauseReadbackUseCase: PauseReadbackUseCase = PauseReadbackUseCase(),
    private val setPresetToHubPedalEditorUseCase: SetPresetToHubPedalEditorUseCase = SetPresetToHubPedalEditorUseCase(),
    private val renamePedalMemoryPresetUseCase: RenamePedalMemoryPresetUseCase = RenamePedalMemoryPresetUseCase(),
    private val copyPedalMemoryPresetUseCase: CopyPedalMemoryPresetUseCase = CopyPedalMemoryPresetUseCase(),
    private val burnPresetUseCase: BurnPresetUseCase = BurnPresetUseCase(),
    private val getCopiedPresetNameUseCase: GetCopiedPresetNameUseCase = GetCopiedPresetNameUseCase(),
    private val getEditorPlayerSettingsUseCase: GetEditorPlayerSettingsUseCase = GetEditorPlayerSettingsUseCase(),
    private val updateEditorPlayerSettingsUseCase: UpdateEditorPlayerSettingsUseCase = UpdateEditorPlayerSettingsUseCase(),
    private val getCurrentGlobalEditorUseCase: GetCurrentGlobalEditorUseCase = GetCurrentGlobalEditorUseCase(),
    private val initializeGlobalEditorUseCase: InitializeGlobalEditorUseCase = InitializeGlobalEditorUseCase(),
    private val updateGlobalEditorUseCase: UpdateGlobalEditorUseCase = UpdateGlobalEditorUseCase(),
    private val closeGlobalEditorUseCase: CloseGlobalEditorUseCase = CloseGlobalEditorUseCase(),
    private val getFirmwareVersionUseCase: GetFirmwareVersionUseCase = GetFirmwareVersionUseCase(),
    private val getLatestFirmwareByProductIdUseCase: GetLatestFirmwareByProductIdUseCase = GetLatestFirmwareByProductIdUseCase(),
    private val getUserSettingsUseCase: GetUserSettingsUseCase = GetUserSettingsUseCase(),
    private val observePresetInfoFlowUseCase: ObservePresetInfoFlowUseCase = ObservePresetInfoFlowUseCase(),
) : ScreenModel {

    private val getCalibrateHardwareOptions: GetHardwareOptionsUseCase = getHardwareOptionsUseCase

    val presetSlotSavingStateFlow = getCurrentGlobalEditorUseCase().map {
        it.isPresetSlotSaving
    }.stateIn(
        scope = screenModelScope,
        started = SharingStarted.Lazily,
        initialValue = false,
    )

    val compatiblePedals = getCurrentGlobalEditorUseCase().map {
        pedalRepo.getCompatiblePedals(
            type = it.pedalType,
            pedalId = it.savedPedalId,
            ampId = it.amp?.savedId,
            cabinetId = it.cabinet?.savedId,
            micId = it.mic?.savedId
        )
    }.stateIn(
        scope = screenModelScope,
        started = SharingStarted.WhileSubscribed(5000L),
        initialValue = persistentListOf()
    )

    val isEditorCloseNeeded = getCurrentGlobalEditorUseCase().map {
        if (
            !args.isEditorMillMode &&
            !args.isEditorHubMode &&
            !args.isEditorEncounterMode &&
            !args.isEditorColliderMode
        ) {
            args.fromPresetId == null
                    && (it.savedPresetId == -1L)
                    && (it.pedalMemoryId == -1L)
                    && (args.fromPedalMemoryPresetId == null)
                    && editorPlayerSettings.value.alwaysSavePresets
        } else false
    }.stateIn(
        scope = screenModelScope,
        started = SharingStarted.WhileSubscribed(5000L),
        initialValue = false,
    )

    val pedalTypeColor = getCurrentGlobalEditorUseCase()
        .map { editor -> editor.pedalType.color }
        .stateIn(
            scope = screenModelScope,
            started = SharingStarted.WhileSubscribed(5000L),
            initialValue = PedalInfoColorDefault,
        )

    val saveButtonState = combine(
        getCurrentGlobalEditorUseCase(),
        getUserFlowUseCase()
    ) { editor, user ->
        if (user?.logged == true && editor.isEditorModeIdle()) {
            val isEditorReadyToSave = if (editor.isValid) {
                if (editor.isPedalMemorySelected) {
                    editor.pedalId != 0
                } else {
                    editor.pedalId != 0 && editor.ampId != null
                }
            } else false
            if (isEditorReadyToSave) {
                EditorSaveButtonState.Enabled
            } else EditorSaveButtonState.Disabled
        } else EditorSaveButtonState.Gone
    }.stateIn(
        scope = screenModelScope,
        started = SharingStarted.Lazily,
        initialValue = EditorSaveButtonState.Gone
    )

    private val _pedalMemoryActions: MutableStateFlow<PedalMemoryActions?> =
        MutableStateFlow(null)
    val pedalMemoryActions = _pedalMemoryActions.asStateFlow()

    fun closeExportDialog() {
        _pedalMemoryActions.update {
            it?.copy(isExportDialogShown = false)
        }
    }

    fun closeRenameDialog() {
        _pedalMemoryActions.update {
            it?.copy(isRenameDialogShown = false)
        }
    }

    val pedalMemoryPreset = getEditorFromPedalUseCase()
        .map { editor -> getPresetFromEditorUseCase(editor) }
        .stateIn(
            scope = screenModelScope,
            started = SharingStarted.Lazily,
            initialValue = null
        ).filterNotNull().stateIn(
            scope = screenModelScope,
            started = SharingStarted.WhileSubscribed(5000L),
            initialValue = null
        )

    private var getPresetFromEditorUseCase = GetPresetFromEditorUseCase()

    val firmwareAvailable: StateFlow<Boolean> = MutableStateFlow<Boolean>(false)

    val deviceFirmware = getEditorFromPedalUseCase().mapNotNull { editor ->
        println("neuro getLatestFirmwareByProductIdUseCase editor: $editor")
        getLatestFirmwareByProductIdUseCase(editor.pedal.productId)?.getOrElse { null }
    }.stateIn(
        scope = screenModelScope,
        started = SharingStarted.WhileSubscribed(5000L),
        initialValue = null
    ).filterNotNull().stateIn(
        scope = screenModelScope,
        started = SharingStarted.WhileSubscribed(5000L),
        initialValue = null
    )

    val shouldRecreateScene: StateFlow<Boolean> = MutableStateFlow(false)

    val screenState: StateFlow<EditorScreenState?> = MutableStateFlow(null)

    val userSettings = getUserSettingsUseCase().stateIn(
        scope = screenModelScope,
        started = SharingStarted.WhileSubscribed(5000L),
        initialValue = null
    )

    val editorPlayerSettings = getEditorPlayerSettingsUseCase().stateIn(
        scope = screenModelScope,
        started = SharingStarted.Eagerly,
        initialValue = EditorPlayerSettings()
    )

    val currentUserFlow = getUserFlowUseCase().stateIn(
        scope = screenModelScope,
        started = SharingStarted.WhileSubscribed(5000L),
        initialValue = null
    )

    val preset: StateFlow<Preset?> = MutableStateFlow(null)

    val pedal: StateFlow<Pedal?> = MutableStateFlow(null)

    val pedalInfo: StateFlow<PedalInfo?> = MutableStateFlow(null)

    val isHostedDevice: StateFlow<Boolean> = MutableStateFlow(false)

    val isMidiMapShowed: StateFlow<Boolean> = MutableStateFlow(false)

    // A missing or logged-out user counts as a guest
    val isGuest = currentUserFlow.map { user -> user?.logged != true }.stateIn(
        scope = screenModelScope,
        started = SharingStarted.WhileSubscribed(5000L),
        initialValue = true
    )

    val libraryPresets: StateFlow<ImmutableList<Preset>> = MutableStateFlow(persistentListOf())

    val editor = getCurrentGlobalEditorUseCase().stateIn(
        scope = screenModelScope,
        started = SharingStarted.WhileSubscribed(5000L),
        initialValue = null
    )

    val productId: StateFlow<Int?> = MutableStateFlow(null)

    val hardwareEditor: StateFlow<NewEditor?> = MutableStateFlow(null)

    private val _isHardwareOptionsListening = MutableStateFlow(false)

    val calibrateHardwareOptions: StateFlow<ByteArray?> = MutableStateFlow(null)

    fun setHardwareOptionsListeningState(isListening: Boolean) {
        _isHardwareOptionsListening.update { isListening }
    }
}
