package com.fentatec.neuro.multiplatform.presentation.editor

import androidx.compose.runtime.internal.StabilityInferred
import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.coroutineScope
import com.fentatec.neuromultiplatform.common.toXmlString
import com.fentatec.neuromultiplatform.data.editor.NewEditor
import com.fentatec.neuromultiplatform.domain.entities.Preset
import com.fentatec.neuromultiplatform.domain.usecases.editor.EditorScreenArgs
import com.fentatec.neuromultiplatform.domain.usecases.pedal.PauseReadbackUseCase
import com.fentatec.neuromultiplatform.domain.usecases.pedal.SendAllUseCase
import com.fentatec.neuromultiplatform.domain.usecases.preset.editor.UpdatePresetUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

@StabilityInferred(parameters = 0)
class EditorScreenModel(
    internal val editorScreenArgs: EditorScreenArgs?,
    private val sendAllUseCase: SendAllUseCase,
    private val updatePresetUseCase: UpdatePresetUseCase,
    internal val pauseReadbackUseCase: PauseReadbackUseCase,
    internal val screenArgsStateFlow: MutableStateFlow<EditorScreenArgs?>,
    internal val editorStateFlow: MutableStateFlow<Pair<String, NewEditor>?>,
    private val _screenState: MutableStateFlow<EditorScreenState>,
    val screenState: StateFlow<EditorScreenState>,
    private val preset: StateFlow<Preset?>,
    private val globalPresetName: StateFlow<String>,
    internal val _presetNameText: MutableStateFlow<String>,
    val presetNameText: StateFlow<String>,
    private val _newPresetNameText: MutableStateFlow<String>,
    val newPresetNameText: StateFlow<String>,
    val midiMapModel: MidiMapScreenModel,
) : ScreenModel {

    /**
     * Resets the local editor to default values and sends it to the device
     */
    fun resetToDefaults() {
        pauseReadbackUseCase.execute()
        coroutineScope.launch(Dispatchers.Default) {
            editorStateFlow.update { editor ->
                editor?.let { Pair(it.first, it.second.resetToDefaults()) }
            }
            sendAll()
        }
    }

    fun setHubEditorResetToDefaultsAndSend(newEditor: Pair<String, NewEditor>, slotIndex: Int) {
        pauseReadbackUseCase.execute()
        coroutineScope.launch(
            Dispatchers.Default,
            block = EditorScreenModelSetHubEditorResetToDefaultsAndSendClosure(newEditor, this, slotIndex)
        )
    }

    internal suspend fun sendAllToPedal(
        pedalId: String,
        editor: NewEditor
    ) {
        sendAllUseCase.execute(pedalId, editor)
    }

    fun onSaveClick() {
        val screenArgs = screenArgsStateFlow.value ?: return
        // Only unpublished presets opened for editing can be saved in place
        if ((screenArgs as? EditorScreenArgs.PresetEditing)?.published != false) return

        val currentPreset = preset.value ?: return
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

        if (librarianString != null) {
            val updatedPreset = currentPreset.copy(xmlString = librarianString)
            coroutineScope.launch {
                updatePresetUseCase.execute(updatedPreset)
            }
        }
    }

    fun onSaveAsClick() {
        if (editorScreenArgs == null) return
        getEditorPreset()

        _screenState.value = EditorScreenState.SaveAs

        val newName = if (globalPresetName.value.isEmpty()) {
            preset.value?.name ?: getPresetFromEditor()?.name ?: ""
        } else {
            globalPresetName.value
        }

        _presetNameText.update { newName }
        _newPresetNameText.value = newName
    }

    val presetDescriptionText = preset.mapState(
        if (preset.value?.description != null) {
            preset.value?.description ?: ""
        } else {
            ""
        }
    ) {
        it?.description ?: ""
    }
}
