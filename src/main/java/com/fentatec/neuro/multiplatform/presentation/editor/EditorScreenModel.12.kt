package com.fentatec.neuro.multiplatform.presentation.editor

import androidx.compose.runtime.snapshotFlow
import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.coroutineScope
import com.fentatec.neuro.multiplatform.presentation.components.community.dsp_player.DSPPlayerScreenModel
import com.fentatec.neuromultiplatform.common.toXmlString
import com.fentatec.neuromultiplatform.data.editor.NewEditor
import com.fentatec.neuromultiplatform.data.parse.entity.toPedalInfo
import com.fentatec.neuromultiplatform.domain.entities.Pedal
import com.fentatec.neuromultiplatform.domain.entities.getEmptyPedalInfoByProductId
import com.fentatec.neuromultiplatform.domain.entities.Preset
import com.fentatec.neuromultiplatform.domain.entities.app_config.EditorPlayerSettings
import com.fentatec.neuromultiplatform.domain.entities.community.PresetStatistic
import com.fentatec.neuromultiplatform.domain.entities.community.User
import com.fentatec.neuromultiplatform.domain.usecases.editor.EditorScreenArgs
import java.util.UUID
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

// Starts editor playback and preset name observation, and builds a preset from the current editor state.
class EditorScreenModel(
    editorScreenArgs: EditorScreenArgs,
    private val dspPlayerScreenModel: DSPPlayerScreenModel,
) : ScreenModel {

    internal val screenArgsStateFlow: MutableStateFlow<EditorScreenArgs> = MutableStateFlow(editorScreenArgs)
    internal val editorStateFlow: MutableStateFlow<Pair<String, NewEditor?>> =
        MutableStateFlow(editorScreenArgs.presetName to null)


    val editorPlayerSettings: StateFlow<EditorPlayerSettings?> =
        dspPlayerScreenModel.getEditorPlayerSettings()
            .stateIn(coroutineScope, SharingStarted.Eagerly, null)

    private val currentUserFlow: StateFlow<User?> = coroutineScope.async {
        if (Platform.isIos()) null else getCurrentUserUC(null).first()
    }.let {
        MutableStateFlow(runBlocking { it.await() })
    }

    val preset: StateFlow<Preset?> = screenArgsStateFlow
        .flatMapLatest { args ->
            getPreset(presetName = args.presetName)
                .onEach { preset ->
                    val newPresetId = preset?.id ?: return@onEach
                    val editorData = preset.presetXmlData.toEditorData() ?: return@onEach
                    val newEditor = NewEditor.fromGlobalEditor(
                        globalEditor = editorData,
                        productId = preset.pedalInfo.productId,
                    )
                    editorStateFlow.value = newPresetId to newEditor
                }
        }
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)

    private val pedal: StateFlow<Pedal?> = editorStateFlow
        .flatMapLatest { editorPair ->
            val pedalId = editorPair.second?.productId ?: return@flatMapLatest flowOf(null)

            getPedal(productId = pedalId)
        }
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)

    internal val _presetNameText: MutableStateFlow<String> = MutableStateFlow("")
    private val presetNameText: StateFlow<String> = snapshotFlow {
        _presetNameText.value
    }.stateIn(coroutineScope, SharingStarted.Eagerly, "")

    private val presetDescriptionText: StateFlow<String> = editorStateFlow
        .flatMapLatest { editor ->
            getPresetDescription(editor.first)
        }
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)
        .filterNotNull()
        .map { it.text }
        .stateIn(coroutineScope, SharingStarted.Eagerly, "")

    init {
        initEditorPlayback()
        observePresetName()
    }

    private fun initEditorPlayback() {
        coroutineScope.run {
            launch {
                // Combined playback state is filtered and deduplicated before it is collected.
                EditorScreenModelInitEditorPlaybackInvokeSuspendInlinedFilterClosure1x1(
                    combine(
                        screenArgsStateFlow,
                        editor,
                        editorPlayerSettings,
                        preset,
                        EditorScreenModelInitEditorPlaybackClosure1x1(),
                    )
                )
                    .distinctUntilChanged(EditorScreenModelInitEditorPlaybackClosure1x3)
                    .collectLatest(EditorScreenModelInitEditorPlaybackClosure1x4(this@EditorScreenModel))
            }

            launch { preset.collectLatest(EditorScreenModelInitEditorPlaybackClosure2x1(this@EditorScreenModel)) }

            launch {
                editorPlayerSettings.collectLatest(EditorScreenModelInitEditorPlaybackClosure3x1(this@EditorScreenModel))
            }
        }
    }

    private fun observePresetName() {
        coroutineScope.launch {
            combine(
                globalEditor,
                _presetNameText,
                EditorScreenModelObservePresetNameClosure1x1(this@EditorScreenModel)
            ).launchIn(coroutineScope)
        }
    }

    internal fun getPresetFromEditor(
        newEditor: NewEditor? = null,
        usePedalInfoFallBack: Boolean = false
    ): Preset? {
        val currentEditor = newEditor
            ?: editorStateFlow.value.second
            ?: return null

        val pedalInfo = pedal.value?.type
            ?.let { pedalType ->
                pedalType.toPedalInfo()
            }
            ?: preset
                .value
                ?.pedalInfo
            ?: if (usePedalInfoFallBack) getEmptyPedalInfoByProductId(currentEditor.productId) else return null

        val currentUser = currentUserFlow.value ?: return null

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
                createdAtClientTimeStamp = currentUser.id,
                updatedAtServerTimeStamp = currentUser.id,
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
}
