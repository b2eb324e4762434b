package com.fentatec.neuro.multiplatform.presentation.editor

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.coroutineScope
import com.fentatec.neuro.multiplatform.presentation.components.community.dsp_player.DSPPlayerScreenModel
import com.fentatec.neuromultiplatform.common.toXmlString
import com.fentatec.neuromultiplatform.data.editor.NewEditor
import com.fentatec.neuromultiplatform.domain.entities.DeviceFirmware
import com.fentatec.neuromultiplatform.domain.entities.Pedal
import com.fentatec.neuromultiplatform.domain.entities.Preset
import com.fentatec.neuromultiplatform.domain.usecases.auth.ChangeAuthDialogVisibilityUseCase
import com.fentatec.neuromultiplatform.domain.usecases.editor.UpdateGlobalEditorUseCase
import com.fentatec.neuromultiplatform.domain.usecases.preset.editor.SaveEditorUseCase
import com.fentatec.neuromultiplatform.infrastructure.events.AnalyticsParameter
import com.fentatec.neuromultiplatform.infrastructure.result.Result
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch

/**
 * Screen model of the editor: it reacts to pedal and firmware changes,
 * applies hub editor updates, builds the editor preset and saves the editor
 * to the library.
 */
class EditorScreenModel : ScreenModel {

    private lateinit var dspPlayerScreenModel: DSPPlayerScreenModel

    private lateinit var preset: StateFlow<Preset?>
    private lateinit var pedal: StateFlow<Pedal?>
    private lateinit var isGuest: StateFlow<Boolean>
    private lateinit var saveEditorUseCase: SaveEditorUseCase
    internal lateinit var updateGlobalEditorUseCase: UpdateGlobalEditorUseCase
    private var firmwareCheckJob: Job? = null

    // Editor state taken from the hub
    internal lateinit var editorStateFlow: MutableStateFlow<Pair<String, NewEditor?>?>

    // Hub editors cached by product id, restored when switching back to that product
    internal lateinit var hubEditorCache: MutableMap<Int, Pair<String, NewEditor?>>

    internal lateinit var _firmwareAvailable: MutableStateFlow<Boolean>
    internal lateinit var _deviceFirmware: MutableStateFlow<DeviceFirmware?>

    private lateinit var _screenState: MutableStateFlow<EditorScreenState>
    private lateinit var editor: StateFlow<NewEditor?>
    private lateinit var productId: StateFlow<Int?>

    internal lateinit var _presetNameText: MutableStateFlow<String>
    private lateinit var _presetDescriptionText: MutableStateFlow<String?>

    fun onDescriptionChanged(newDescription: String) {
        if (newDescription.length <= 160) {
            _presetDescriptionText.value = newDescription
        } else {
            val captureNewDescription = newDescription.take(160)
            _presetDescriptionText.value = captureNewDescription
        }
    }

    fun checkPedalFirmware() {
        pedal.combine(productId) { pedal, productId ->
            val vendorDevice = pedal?.id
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
                firmwareCheckJob = coroutineScope.launch {
                    updateFirmwareState(
                        isPedalConnected = isPedalConnected,
                        vendorDevice = vendorDevice,
                        model = model
                    )
                }
            }
        }.launchIn(coroutineScope)
    }

    /**
     * Applies an editor selected from the hub in a fire-and-forget coroutine,
     * so the caller is never blocked.
     */
    fun updateEditorFromHub(newEditor: Pair<String, NewEditor?>?) {
        coroutineScope.launch {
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
    suspend fun setEditorFromHubAndWait(newEditor: Pair<String, NewEditor?>?) {
        val currentEditor = editorStateFlow.value
        val currentProductId = currentEditor?.second?.productId
        val newProductId = newEditor?.second?.productId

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

    fun updatePresetNameFromPedal(name: String) = coroutineScope.launch {
        presetNameFromPedalUpdate(name)
    }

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
                xml = xmlString,
                trackId = dspPlayerScreenModel.currentTrackId.value,
                isBypassed = dspPlayerScreenModel.isCabsimChecked.value,
                gainMask = dspPlayerScreenModel.inputLevelValue.value
            )
        }
    }

    private fun addToLibrary(presetName: String) {
        val newEditor = editorStateFlow.value?.second ?: return
        val connectedPedal = pedal.value ?: return
        coroutineScope.launch {
            if (isGuest.value == true) {
                ChangeAuthDialogVisibilityUseCase()
                    .execute(true, AnalyticsParameter.PRESET_ADD.paramName)
                return@launch
            } else {
                val result = saveEditorUseCase.execute(
                    editor = newEditor,
                    pedalType = connectedPedal.type,
                    presetName = presetName,
                    presetDescription = presetDescriptionText.value,
                    trackId = null,
                    isCabsimChecked = null,
                    presetId = null,
                    gainMask = dspPlayerScreenModel.inputLevelValue.value
                )
                when (result) {
                    is Result.Success -> {
                        _presetNameText.value = presetName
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
}
