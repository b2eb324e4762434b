package com.fentatec.neuro.multiplatform.presentation.editor

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.coroutineScope
import com.fentatec.neuro.multiplatform.presentation.editor.new_editor.PedalHardwareOptions
import com.fentatec.neuromultiplatform.common.toXmlString
import com.fentatec.neuromultiplatform.data.editor.NewEditor
import com.fentatec.neuromultiplatform.domain.entities.HardwareOptionsReadCommandType
import com.fentatec.neuromultiplatform.domain.entities.Preset
import com.fentatec.neuromultiplatform.domain.entities.editor.GlobalEditor
import com.fentatec.neuromultiplatform.domain.usecases.auth.ChangeAuthDialogVisibilityUseCase
import com.fentatec.neuromultiplatform.domain.usecases.editor.EditorScreenArgs
import com.fentatec.neuromultiplatform.domain.usecases.pedal.GetPedalCurrentStateHardwareOptionsEditorUseCase
import com.fentatec.neuromultiplatform.domain.usecases.preset.pedal_memory.RenamePedalMemoryPresetUseCase
import com.fentatec.neuromultiplatform.infrastructure.analytics.logAnalyticsEvent
import com.fentatec.neuromultiplatform.infrastructure.events.AnalyticsEvent
import com.fentatec.neuromultiplatform.infrastructure.events.AnalyticsParameter
import com.fentatec.neuromultiplatform.infrastructure.events.SaveButtonDestination
import com.fentatec.neuromultiplatform.infrastructure.events.ScreenAnalyticsEvent
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class EditorScreenModel(
    private val editorScreenArgs: EditorScreenArgs? = null,
    private val getPedalCurrentStateHardwareOptionsEditorUseCase: GetPedalCurrentStateHardwareOptionsEditorUseCase,
    private val renamePresetFromPresetUseCase: RenamePedalMemoryPresetUseCase,
) : ScreenModel {

    //////// State //////////////////////////////////

    //Main Editor States//
    val hardwareOptionsEditorStateFlow = MutableStateFlow(NewEditor())

    val pedalMemoryActions = observePedalStateChanged.pedalMemoryActionsFlow

    val pedal =
        pedalMemoryActions.map { it.getPedal() }
            .stateInDefault(coroutineScope, null)

    val productId = pedal.map {
        it?.type?.productId ?: return@map -1
    }.stateInDefault(coroutineScope, -1)

    private val _hardwareOptionsReadMessageType =
        MutableStateFlow<HardwareOptionsReadCommandType>(HardwareOptionsReadCommandType.Sa250(26, 5))

    val globalPresetName: StateFlow<String> = getGlobalGPresetNameUseCase.execute()

    val activePresetName: StateFlow<String> = getActivePresetNameUseCase.execute()

    val editablePedalInfoFlow = observePedalStateChanged.memoryPreset
        .combine(
            combine(
                pedal,
                activePresetName,
                globalPresetName
            ) { a, b, c -> Triple(a, b, c) }) { presetInPresetManager, uiValues ->
            if (presetInPresetManager == null) return@combine null
            val (
                pedalN,
                activePresetNameN,
                globalPresetNameN
            ) = uiValues
            if (pedalN == null) null else
                UiEditablePedalInfo(
                    presetInPresetManager,
                    pedalN,
                    activePresetNameN,
                    globalPresetNameN.orEmpty()
                )
        }.stateInDefault(coroutineScope, null)

    val globalEditor: StateFlow<GlobalEditor> = createXmlChangesUseCase.globalEditorFlow

    var _isPresetAppliedSuccessfully: MutableStateFlow<Boolean> = MutableStateFlow(false)

    fun changeAuthDialogVisibility() {
        ChangeAuthDialogVisibilityUseCase().execute(true, AnalyticsParameter.EDITOR_SAVE.paramName)
    }

    fun onRenamePreset(newName: String) {
        if (editorScreenArgs !is EditorScreenArgs.PedalEditing) return
        val actions = editorScreenArgs.pedalMemoryActions ?: return
        coroutineScope.launch {
            // Give the pedal time before the rename is sent
            delay(1500)
            val productId = pedal.value?.type?.productId ?: return@launch
            val preset = getPresetFromEditor() ?: return@launch
            updatePresetNameFromPedal(newName)
            renamePresetFromPresetUseCase.execute(preset, actions.slotIndex, newName, productId)
        }
    }

    fun setHardwareOptionsReadType(pedalType: PedalHardwareOptions) {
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
        _hardwareOptionsReadMessageType.update { readType }
    }

    @Suppress("unused")
    fun readBackHW() {
        val currentPedal = pedal.value ?: return
        coroutineScope.launch {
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
        val filename = "$filePath.pre"
        val saveFile = File(filename)
        val doc = preset.toXmlString(editor)
        saveFile.writeText(doc)
    }

    fun logSaveButtonParameters() {
        coroutineScope.launch {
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
        coroutineScope.launch {
            AnalyticsEvent.PRESET_SHARED.logAnalyticsEvent(
                mapOf(
                    AnalyticsParameter.PEDAL to (pedal.value?.type?.shortName ?: "")
                )
            )
        }
    }
}
