package com.fentatec.neuro.multiplatform.presentation.editor

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.coroutineScope
import com.fentatec.neuro.multiplatform.presentation.components.PedalEvent
import com.fentatec.neuro.multiplatform.presentation.components.PedalEventBus
import com.fentatec.neuromultiplatform.data.editor.NewEditor
import com.fentatec.neuromultiplatform.domain.entities.Pedal
import com.fentatec.neuromultiplatform.domain.usecases.editor.EditorScreenArgs
import com.fentatec.neuromultiplatform.domain.usecases.pedal.BurnPresetUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class EditorScreenModel : ScreenModel {
    private companion object {
        const val SLOT_LOCK_MS = 5_000L
    }

    private val burnPresetUseCase: BurnPresetUseCase

    internal val screenArgsStateFlow: MutableStateFlow<EditorScreenArgs>

    /** True while a preset is being saved to a slot. */
    private val _sendingInProgressStateFlow = MutableStateFlow(false)

    internal var isPresetNameUpdated: Boolean = false

    val isMidiMapShowed: StateFlow<Boolean>

    private val _currentSelectedPresetNumber = MutableStateFlow<Int?>(value = null)

    private val _currentDraggablePresetName = MutableStateFlow(value = "")

    private val editablePedalInfoFlow: StateFlow<UiEditablePedalInfo>

    internal val _presetNameText: MutableStateFlow<String>

    fun onPresetSlotUpdate(): Job = coroutineScope.launch {
        val args = screenArgsStateFlow.value as? EditorScreenArgs.PedalEditing ?: return@launch
        val presetIndex = args.slotIndex
        val presetName = args.presetName
        val pedalId = args.pedalId
        val saveStartMillis = System.currentTimeMillis()

        _sendingInProgressStateFlow.emit(true)
        PedalEventBus.send(PedalEvent.PresetSlotSaveStarted(presetIndex))

        try {
            burnPresetUseCase.execute(pedalId, presetIndex, presetName)
        } finally {
            // keep the sending lock for at least SLOT_LOCK_MS after the save started
            val elapsedMillis = System.currentTimeMillis() - saveStartMillis
            val remainingLockMillis = SLOT_LOCK_MS - elapsedMillis
            if (remainingLockMillis > 0L) {
                delay(remainingLockMillis)
            }
            _sendingInProgressStateFlow.emit(false)
            PedalEventBus.send(PedalEvent.PresetSlotSaveFinished)
        }
    }

    private fun startPresetInfoFlow() {
        val hasTagChangeEmission = EditorScreenModelStartPresetInfoFlowInlinedMapClosure(editablePedalInfoFlow)
            .distinctUntilChanged()

        hasTagChangeEmission.transformLatest(
            EditorScreenModelStartPresetInfoFlowInlinedFlatMapLatestClosure(this)
        ).onEach {
            if (isPresetNameUpdated) {
                return@onEach
            }

            val intermediaryCurrentThumbFrontPresetNumberArgument = it?.currentPresetNumber

            if (intermediaryCurrentThumbFrontPresetNumberArgument == null) {
                _presetNameText.value = "New Preset"

                return@onEach
            }

            dspPlayerScreenModel.onStopClick(false)

            _currentSelectedPresetNumber.update {
                intermediaryCurrentThumbFrontPresetNumberArgument
            }

            val names = pedal.value?.presetSlots ?: return@onEach
            val newCurrentPresetName = names[_currentSelectedPresetNumber.value ?: 0] ?: return@onEach

            var draggableName = _currentDraggablePresetName.value

            if (draggableName.isEmpty()) {
                draggableName = newCurrentPresetName.ifEmpty { "New Preset" }
            }

            _presetNameText.value = draggableName

            _currentDraggablePresetName.value = ""

            val oldArgs = screenArgsStateFlow.value

            if (oldArgs !is EditorScreenArgs.PedalEditing) {
                return@onEach
            }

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
        }.launchIn(scope = coroutineScope)
    }

    private fun disableUpdatePresetName(delay: Long) {
        isPresetNameUpdated = true

        coroutineScope.launch(block = EditorScreenModelDisableUpdatePresetNameClosure(delay, this))
    }

    private fun getCompatiblePedals(productId: Int): List<Int> {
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

        return targetProductId in getCompatiblePedals(productId = productId)
    }

    override fun onDispose() {
        super.onDispose()
    }

    private fun observePedalEditor(pedal: Pedal): Flow<Pair<String, NewEditor>> =
        flow(EditorScreenModelObservePedalEditorClosure(this, pedal))

    private fun observePresetEditor(presetId: String, published: Boolean): Flow<Pair<String, NewEditor>> =
        flow(EditorScreenModelObservePresetEditorClosure(published, this, presetId))
}
