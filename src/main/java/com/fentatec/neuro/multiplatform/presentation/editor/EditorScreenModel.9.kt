package com.fentatec.neuro.multiplatform.presentation.editor

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.coroutineScope
import com.fentatec.neuro.multiplatform.presentation.components.community.dsp_player.DefaultClipSettings
import com.fentatec.neuromultiplatform.common.toXmlString
import com.fentatec.neuromultiplatform.data.editor.NewEditor
import com.fentatec.neuromultiplatform.domain.entities.Pedal
import com.fentatec.neuromultiplatform.domain.entities.Preset
import com.fentatec.neuromultiplatform.domain.usecases.auth.ChangeAuthDialogVisibilityUseCase
import com.fentatec.neuromultiplatform.domain.usecases.editor.CloseGlobalEditorUseCase
import com.fentatec.neuromultiplatform.domain.usecases.editor.GetCurrentGlobalEditorUseCase
import com.fentatec.neuromultiplatform.domain.usecases.preset.editor.SaveEditorUseCase
import com.fentatec.neuromultiplatform.domain.usecases.preset.editor.SavePresetAsUseCase
import com.fentatec.neuromultiplatform.infrastructure.events.AnalyticsParameter
import com.fentatec.neuromultiplatform.infrastructure.result.Result
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import java.util.UUID
import kotlin.time.Duration.Companion.seconds

class EditorScreenModel(
    private val savePresetAsUseCase: SavePresetAsUseCase,
    private val saveEditorUseCase: SaveEditorUseCase,
    private val getCurrentGlobalEditorUseCase: GetCurrentGlobalEditorUseCase,
    private val closeGlobalEditorUseCase: CloseGlobalEditorUseCase,
) : ScreenModel {

    private companion object

    val editorStateFlow: MutableStateFlow<Pair<String?, NewEditor?>?> = MutableStateFlow(null)
    val editor: StateFlow<NewEditor?> = editorStateFlow.map { it?.second }.stateIn(coroutineScope, SharingStarted.Eagerly, null)
    val preset: StateFlow<Preset?> = MutableStateFlow(null)
    val pedal: StateFlow<Pedal?> = MutableStateFlow(null)
    val isGuest: StateFlow<Boolean?> = MutableStateFlow(null)
    private val _newPresetNameText = MutableStateFlow("")
    val presetDescriptionText: StateFlow<String> = MutableStateFlow("")
    private val _screenState = MutableStateFlow<EditorScreenState>(EditorScreenState.Idle)

    fun onNewPresetNameChanged(newName: String) {
        _newPresetNameText.value = newName.take(40)
    }

    fun resetScreenState() {
        _screenState.value = EditorScreenState.Idle
    }

    fun closeGlobalEditor() {
        coroutineScope.launch {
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
        editorStateFlow.value?.second?.let { editor ->
            val preset = this.preset.value

            val defaultClipId = if (preset?.defaultClipId != defaultClipSettings.defaultClipId) {
                defaultClipSettings.defaultClipId
            } else preset?.defaultClipId

            val inputLevel =  if (preset?.inputLevel != defaultClipSettings.inputLevel) {
                defaultClipSettings.inputLevel
            } else preset?.inputLevel

            val isCabsimOn = if(preset?.isCabSimEnabled != defaultClipSettings.isCabsimOn) {
                defaultClipSettings.isCabsimOn
            } else preset?.isCabSimEnabled

            preset?.let { preset ->
                val newPreset = preset.copy(
                    id = UUID.randomUUID().toString(),
                    name = _newPresetNameText.value,
                    description = presetDescriptionText.value,
                    rawXml = editor.toXmlString(
                        preset.pedalInfo.productId,
                        preset.pedalInfo.name,
                        preset.pedalInfo.effectName,
                        presetDescriptionText.value,
                        _newPresetNameText.value,
                        preset.owner.id,
                        preset.originalCreatorId
                    ),
                    defaultClipId = defaultClipId,
                    isCabSimEnabled = isCabsimOn,
                    inputLevel = inputLevel
                )

                coroutineScope.launch {
                    if (isGuest.value == true) {
                        ChangeAuthDialogVisibilityUseCase().execute(
                            shouldShow = true,
                            signInReason = AnalyticsParameter.EDITOR_SAVE.paramName
                        )
                        return@launch
                    }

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
                coroutineScope.launch {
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
}
