package com.fentatec.neuro.multiplatform.presentation.editor

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import com.fentatec.neuromultiplatform.data.editor.NewEditor
import com.fentatec.neuromultiplatform.domain.entities.Pedal
import com.fentatec.neuromultiplatform.domain.entities.Preset
import com.fentatec.neuromultiplatform.domain.entities.getAboutPedal
import com.fentatec.neuromultiplatform.domain.entities.toPedalType
import com.fentatec.neuromultiplatform.domain.usecases.editor.EditorScreenArgs
import com.fentatec.neuromultiplatform.domain.usecases.editor.PedalMemoryActions
import com.fentatec.neuromultiplatform.domain.usecases.preset.editor.GetEditorFromPresetUseCase
import com.fentatec.neuromultiplatform.domain.usecases.preset.library.GetLibraryPresetsByIdUseCase
import com.fentatec.neuromultiplatform.domain.usecases.preset.pedal_memory.CopyPedalMemoryPresetUseCase
import com.fentatec.neuromultiplatform.domain.usecases.preset.pedal_memory.GetCopiedPresetNameUseCase
import com.fentatec.neuromultiplatform.domain.usecases.preset.publish.GetPublishedPresetByIdUseCase
import com.fentatec.neuromultiplatform.infrastructure.communication.command.response.PingResponse
import com.fentatec.neuromultiplatform.infrastructure.result.Result
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class EditorScreenModel: ScreenModel {
    private lateinit var getLibraryPresetsByIdUseCase: GetLibraryPresetsByIdUseCase
    private lateinit var getPublishedPresetByIdUseCase: GetPublishedPresetByIdUseCase
    private lateinit var getEditorFromPresetUseCase: GetEditorFromPresetUseCase
    private lateinit var copyPedalMemoryPresetUseCase: CopyPedalMemoryPresetUseCase
    private lateinit var getCopiedPresetNameUseCase: GetCopiedPresetNameUseCase
    private lateinit var screenArgsStateFlow: MutableStateFlow<EditorScreenArgs>
    lateinit var compatiblePedals: StateFlow<ImmutableList<Int>>
        private set
    private lateinit var editorStateFlow: MutableStateFlow<Pair<String, NewEditor>>
    private lateinit var _pedalMemoryActions: MutableStateFlow<PedalMemoryActions?>
    private lateinit var pedalMemoryActions: StateFlow<PedalMemoryActions?>
    private lateinit var _pedalMemoryPreset: MutableStateFlow<Preset?>
    private lateinit var preset: StateFlow<Preset?>
    lateinit var pingResponse: StateFlow<PingResponse>
        private set

    fun updateEditorFromPreset(newEditorScreenArgs: EditorScreenArgs.HubEditing) {
        screenModelScope.launch {
            _isPresetAppliedSuccessfully.update { false }
            if (newEditorScreenArgs.presetId == null) return@launch

            if (!newEditorScreenArgs.published) {
                // The mapped library flow is built but not collected here
                getLibraryPresetsByIdUseCase.execute(newEditorScreenArgs.presetId.toString())
                    .map { preset ->
                        if (preset == null) return@map
                        val pedalType = preset.pedalInfo.toPedalType()
                        val aboutPedal = pedalType.getAboutPedal() ?: return@map
                        val compatiblePedalIds = aboutPedal.compatiblePedals
                        if (!compatiblePedalIds.contains(preset.pedalInfo.productId) && newEditorScreenArgs.productId != preset.pedalInfo.productId) return@map

                        val editor = getEditorFromPresetUseCase.execute(
                            preset = preset,
                        )

                        editorStateFlow.emit(Pair("", editor))
                    }
                return@launch
            }

            val publishedPresetResult = getPublishedPresetByIdUseCase
                .execute(newEditorScreenArgs.presetId.toString())

            val preset = when(publishedPresetResult) {
                is Result.Success -> publishedPresetResult.value
                is Result.Error -> return@launch
            }

            val pedalType = preset.pedalInfo.toPedalType()
            val aboutPedal = pedalType.getAboutPedal()
            val compatiblePedalIds = aboutPedal?.compatiblePedals ?: persistentListOf()
            if (newEditorScreenArgs.productId != preset.pedalInfo.productId && !compatiblePedalIds.contains(preset.pedalInfo.productId)) return@launch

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
            delay(1500)
            val preset = getPresetFromEditor() ?: return@launch
            if (actions.addToLibrary) {
                addToLibrary(preset.name)
            } else if (actions.export) {
                this@EditorScreenModel._pedalMemoryPreset.update { preset }
                logExportEvent(preset)
            } else if (actions.copy) {
                copyPedalMemoryPresetUseCase.execute(
                    preset,
                    actions.slotIndex,
                    preset.pedalInfo.productId,
                )
            } else if (actions.paste) {
                val copiedPresetName = getCopiedPresetNameUseCase.execute()
                if (copiedPresetName != null) {
                    updatePresetNameFromPedal(copiedPresetName)
                }
            }
        }
    }

    private fun setPedalMemoryActions() {
        when (val args = this.screenArgsStateFlow.value) {
            is EditorScreenArgs.PedalEditing -> {
                val actions = args.pedalMemoryActions ?: return
                disableUpdatePresetName(delay = 1500L)
                this@EditorScreenModel._pedalMemoryActions.update { actions }
                applyActionsFromPedalMemory(actions = actions)
            }
            else -> return
        }
    }

    private fun logExportEvent(preset: Preset) {
        screenModelScope.launch {
        }
    }

    private fun isPresetCompatibleWithConnectedPedals(
        pedal: Pedal?,
        preset: Preset?,
    ): Boolean {
        if (pedal == null || preset == null) return false

        val compatiblePedals = pedal.type.getAboutPedal()?.compatiblePedals
        val presetProductId = preset.pedalInfo.productId
        val isOwnPreset = presetProductId == pedal.type.productId
        val isPedalSupportOtherPresetAndCompatible =
            compatiblePedals != null && compatiblePedals.contains(presetProductId)

        return isOwnPreset || isPedalSupportOtherPresetAndCompatible
    }

    private suspend fun Preset.toEditorState(): Pair<String, NewEditor> {
        val editor =  getEditorFromPresetUseCase.execute(preset = this)
        return Pair(pedalInfo.id, editor)
    }

    fun updateScreenArgs(newEditorScreenArgs: EditorScreenArgs) {
        screenModelScope.launch {
            screenArgsStateFlow.emit(newEditorScreenArgs)
        }
    }

}
