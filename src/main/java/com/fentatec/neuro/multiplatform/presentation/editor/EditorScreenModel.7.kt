package com.fentatec.neuro.multiplatform.presentation.editor

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.coroutineScope
import com.fentatec.neuromultiplatform.data.editor.NewEditor
import com.fentatec.neuromultiplatform.domain.entities.Preset
import com.fentatec.neuromultiplatform.domain.usecases.editor.EditorScreenArgs
import com.fentatec.neuromultiplatform.domain.usecases.hub.scene.SetPresetToHubPedalEditorUseCase
import com.fentatec.neuromultiplatform.domain.usecases.pedal.PauseReadbackUseCase
import com.fentatec.neuromultiplatform.domain.usecases.preset.editor.GetEditorFromPresetUseCase
import com.fentatec.neuromultiplatform.infrastructure.communication.PedalApi
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

class EditorScreenModel(
    internal val editorScreenArgs: EditorScreenArgs?,
    internal val getEditorFromPresetUseCase: GetEditorFromPresetUseCase,
    internal val pauseReadbackUseCase: PauseReadbackUseCase,
    internal val setPresetToHubPedalEditorUseCase: SetPresetToHubPedalEditorUseCase,
    internal val pedalApi: StateFlow<PedalApi?>,
) : ScreenModel {

    internal val editorStateFlow = MutableStateFlow<Pair<String, NewEditor?>?>(null)
    internal val hardwareOptionsEditorStateFlow = MutableStateFlow<NewEditor?>(null)
    private val editor: StateFlow<NewEditor?> = editorStateFlow
        .map { it?.second }
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)
    val hardwareEditor: StateFlow<NewEditor?> = hardwareOptionsEditorStateFlow.asStateFlow()
    private val _currentDraggablePresetName = MutableStateFlow("")
    internal val _presetNameText = MutableStateFlow("")

    fun setControlValueThroughValueMapHardwareOptions(actionEffects: ImmutableList<Pair<String, Long>>) {
        if (actionEffects.isEmpty()) return
        val currentEditor = hardwareEditor.value ?: return
        val pedalParameterDescriptionMap = currentEditor.parameters
        pauseReadbackUseCase.execute()

        coroutineScope.launch {
            editorStateFlow.value = editorStateFlow.value!!.first to
                currentEditor.update(EditorScreenModelSetControlValueThroughValueMapHardwareOptionsClosure1x1(actionEffects))

            actionEffects.forEach {
                hardwareOptionsEditorStateFlow.value = hardwareEditor.value?.updateValueMap(mapOf(it))
            }

            actionEffects.forEach {
                val controlDescription = pedalParameterDescriptionMap[it.first] ?: return@forEach
                val value: Int = it.second.toInt()
                pedalApi.value?.setControlValue(controlDescription, value)
            }
        }
    }

    fun factoryReset() {
        coroutineScope.launch {
            pedalApi.value?.factoryReset()
        }
    }

    fun sendAll() {
        coroutineScope.launch {
            val savedConnectedPedalInfo = editablePedalInfoFlow.firstOrNull() ?: return@launch
            val pedalId = savedConnectedPedalInfo.pedalId ?: return@launch
            val savedEditor = editorStateFlow.firstOrNull() ?: return@launch
            val newEditor = savedEditor.second ?: return@launch
            sendAllToPedal(pedalId, newEditor)
        }
    }

    fun sendAllFromPreset(preset: Preset, slotIndex: Int = 0): Job =
        coroutineScope.launch {
            _currentDraggablePresetName.value = preset.name
            val newEditor = getEditorFromPresetUseCase.execute(preset)
            when {
                editorScreenArgs is EditorScreenArgs.HubEditing && editorScreenArgs.hubId != null -> {
                    updateEditorFromHub(preset.pedalInfo.id to newEditor)
                    setPresetToHubPedalEditorUseCase.execute(
                        editorScreenArgs.hubId ?: "",
                        slotIndex,
                        preset
                    )
                }

                else -> {
                    if (editablePedalInfoFlow.firstOrNull()?.isConnected != true) editorStateFlow.emit(
                        preset.pedalInfo.id to newEditor
                    )
                }
            }

            val savedEditablePedalInfo = editablePedalInfoFlow.firstOrNull()
            val pedalId = savedEditablePedalInfo?.pedalId ?: return@launch
            sendAllToPedal(pedalId, newEditor)

            _presetNameText.update {
                preset.name
            }
        }

}
