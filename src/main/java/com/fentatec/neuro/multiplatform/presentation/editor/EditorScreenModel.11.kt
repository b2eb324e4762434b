package com.fentatec.neuro.multiplatform.presentation.editor

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.coroutineScope
import com.fentatec.neuromultiplatform.domain.entities.Pedal
import com.fentatec.neuromultiplatform.domain.entities.editor.EditorElementValue
import com.fentatec.neuromultiplatform.domain.entities.editor.NewEditorElement
import com.fentatec.neuromultiplatform.domain.usecases.editor.EditorScreenArgs
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlin.time.Duration.Companion.seconds

internal class EditorScreenModel(
    private val updateElementValuesUseCase: UpdateElementValuesUseCase,
    pedalConnectionStateUseCase: GetPedalConnectionStateUseCase,
    getPedalUseCase: GetPedalUseCase,
    setConnectionIsActiveUseCase: SetConnectionIsActiveUseCase,
    // к чему надо подключиться и открыть редактор
    private val editorScreenArgs: EditorScreenArgs,
    savePresetUseCase: SavePresetUseCase,
    setLibrarySubScreenUseCase: SetLibrarySubScreenUseCase,
    getLibraryPresetsUseCase: GetLibraryPresetsUseCase,
    private val changeElementValuesUseCase: ChangeElementValuesUseCase,
    deletePresetUseCase: DeletePresetUseCase,
    createEditorConfigurationUseCase: CreateEditorConfigurationUseCase,
    private val coreDispatchers: CoreDispatchers,
) : ScreenModel {

    private val screenArgsStateFlow = MutableStateFlow(editorScreenArgs)

    private val editorScopeHandler = EditorPresetActionsHandler(
        coreDispatchers = coreDispatchers,
        setConnectionIsActiveUseCase = setConnectionIsActiveUseCase,
        coroutineScope = coroutineScope,
        editorScreenArgs = editorScreenArgs,
        savePresetUseCase = savePresetUseCase,
        setLibrarySubScreenUseCase = setLibrarySubScreenUseCase,
        isPresetSaved = isPresetSaved,
        deletePresetUseCase = deletePresetUseCase,
        screenArgsStateFlow = screenArgsStateFlow,
    )

    private val _isEditorCloseNeeded = MutableStateFlow(false)
    private val _saveButtonState = MutableStateFlow<EditorSaveButtonState>(EditorSaveButtonState.Unclickable)

    private val LINK_CHANNEL_ID = "link"

    private val isLinkChannelSelected = MutableStateFlow(false)

    private val editorConfigurationFlow = createEditorConfigurationUseCase.invoke(
        coroutineScope = coroutineScope,
        isUserConnectedFlow = editorScopeHandler.isUserConnectedFlow,
        isLinkChannelSelected = isLinkChannelSelected,
    )

    val screenState = combine(
        editorScopeHandler.isUserConnectedFlow,
        editorConfigurationFlow,
    ) { isUserConnected, editorConfiguration ->
        EditorState(
            isUserConnected = isUserConnected,
            editorConfiguration = editorConfiguration,
        )
    }.stateIn(
        scope = coroutineScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = EditorState(),
    )

    private val pedal = getPedalUseCase()
        .stateIn(
            scope = coroutineScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = Pedal()
        )

    private val libraryPresets = getLibraryPresetsUseCase()
        .stateIn(
            scope = coroutineScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = persistentListOf(),
        )

    private val _presetNameText = MutableStateFlow("")
    val presetNameText: StateFlow<String> = _presetNameText
        .also { initPresetNameText() }
    private val _presetDescriptionText = MutableStateFlow("")
    val presetDescriptionText = _presetDescriptionText
        .also { initPresetDescriptionText() }

    private fun initPresetNameText(): Job = coroutineScope.launch {
        _presetNameText.value = withTimeout(2.seconds) {
            resolvePresetNameText()
        }
    }

    private fun initPresetDescriptionText(): Job = coroutineScope.launch {
        _presetDescriptionText.value = withTimeout(2.seconds) {
            resolvePresetDescriptionText()
        }
    }

    private fun toggleLinkChannelState(elementId: String, changedValue: EditorElementValue<*>) {
        if (elementId == LINK_CHANNEL_ID) {
            isLinkChannelSelected.update { changedValue.value == true }
        }
    }

    private fun handleKnobValueChange(updatedEditorElement: NewEditorElement, changedValue: EditorElementValue<*>) {
        if (isLinkChannelSelected.value) {
            val knob = updatedEditorElement as? NewEditorElement.Control.Knob
            if (knob?.id?.contains("left_") == true) {
                copyValueToRightKnob(knob.id, changedValue)
            }
        }
    }

    private fun updateSaveButtonState() {
        combine(screenArgsStateFlow, pedal) { screenArgs, pedal ->
            screenArgs to pedal
        }.map { (screenArgs, pedal) ->
            resolveSaveButtonState(screenArgs, pedal)
        }.onEach {
            _saveButtonState.value = it
        }.launchIn(coroutineScope)
    }

    private fun checkPresetForDeletion() {
        combine(screenArgsStateFlow, libraryPresets) { screenArgs, presets ->
            screenArgs to presets
        }.map { (screenArgs, presets) ->
            screenArgs.presetId?.let { presetId -> presets.any { it.id == presetId } }
        }.onEach {
            // The editor closes once its preset is no longer in the library
            it?.let { isPresetInLibrary ->
                _isEditorCloseNeeded.value = !isPresetInLibrary
            }
        }.launchIn(coroutineScope)
    }

    // Mirrors a left knob's value onto the matching right knob while the channels are linked
    private fun copyValueToRightKnob(leftKnobId: String, changedValue: EditorElementValue<*>) {
        val rightKnobId = leftKnobId.replace("left_", "right_")
        val linkList = persistentListOf(rightKnobId to (changedValue.toPedalValue() ?: 0L))
        setControlValueThroughValueMap(linkList)
    }

    private companion object
}
