/*
 * Drives SoundCheck playback through DspHelper. A preset's XML is loaded, then its clip, cab sim
 * switch and input level are chosen with fallbacks. These three are pushed both to the engine and
 * to three state flows the UI reads. Parameter edits are then forwarded to the engine from the
 * editor's value map. The clip list gives each file an id by its position, starting at 1.
 */
package com.fentatec.neuro.multiplatform.presentation.components.community.dsp_player

import cafe.adriel.voyager.core.model.ScreenModel
import com.fentatec.neuromultiplatform.data.editor.NewEditor
import com.fentatec.neuromultiplatform.data.json.model.pedal.CombinedParameterDescription
import com.fentatec.neuromultiplatform.data.json.model.pedal.PedalParameterDescription
import com.fentatec.neuromultiplatform.domain.entities.AudioClip
import com.fentatec.neuromultiplatform.domain.entities.Preset
import com.fentatec.neuromultiplatform.domain.entities.editor.EditorElementValue
import com.fentatec.neuromultiplatform.domain.entities.editor.NewEditorElement
import com.fentatec.neuromultiplatform.infrastructure.dsp.DspHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

// The SoundCheck clips, by id (a preset's defaultClipId).
internal val soundCheckAudioClips: List<AudioClip> = listOf(
    "Guitar#1_FunkyMelodic.wav", "Guitar#2_Arpeggios.wav", "Guitar#3_PowerChords.wav",
    "Guitar#4_ChordsWithSpace.wav", "Guitar#5_70sRock(Dirty).wav", "Guitar#6_90sRock.wav",
    "Guitar#7_Acoustic.wav", "Guitar#8_SynthFriendly.wav", "Guitar#9_LeadLine.wav",
    "Guitar#10_HeavyMelodic.wav", "Guitar#11_Staccatto.wav",
    "Bass#1_Motown.wav", "Bass#2_HeavyPicking.wav", "Bass#3_Fretless.wav", "Bass#4_SmoothBass.wav",
    "Bass#5_Flatwound.wav", "Bass#6_Simple.wav", "Bass#7_Slap.wav",
    "Keys#1_DroneNote.wav", "Keys#2_Wurlitzer.wav", "Keys#3_Synth.wav",
    "Drums#1_FunkDrums.wav",
).mapIndexed { index, fileName -> AudioClip(id = index + 1, fileName = fileName) }

/** SoundCheck player: hands the preset, its clip settings, parameter changes and play/stop to the DSP engine. */
class DSPPlayerScreenModel(private val dspHelper: DspHelper) : ScreenModel {

    /**
     * Null until editorSetAudioClip first runs; afterwards it is the id of the clip handed to the
     * engine.
     */
    private val _currentTrackId = MutableStateFlow<Int?>(null)
    val currentTrackId: StateFlow<Int?> = _currentTrackId.asStateFlow()

    private val _isCabsimChecked = MutableStateFlow<Boolean?>(null)
    val isCabsimChecked: StateFlow<Boolean?> = _isCabsimChecked.asStateFlow()

    private val _inputLevelValue = MutableStateFlow<Int?>(null)
    val inputLevelValue: StateFlow<Int?> = _inputLevelValue.asStateFlow()

    /**
     * Loads the preset, applies its clip settings, and starts playback only when play is true.
     */
    fun initEditorPlayback(preset: Preset, play: Boolean) {
        dspHelper.loadPreset(preset.xmlString)
        editorSetAudioClip(preset)
        if (play) dspHelper.play()
    }

    fun editorSetAudioClip(preset: Preset) {
        // A preset without clip settings plays the first clip, cab sim on, input level 0.
        val clip = soundCheckAudioClips.firstOrNull { it.id == preset.defaultClipId } ?: soundCheckAudioClips.first()
        val isCabsimOn = preset.isCabSimEnabled ?: true
        val inputLevel = preset.inputLevel ?: 0
        // The state flows and the engine receive the same three values, so the UI shows what is
        // playing.
        _currentTrackId.value = clip.id
        _isCabsimChecked.value = isCabsimOn
        _inputLevelValue.value = inputLevel
        dspHelper.setAudioClip(clip)
        dspHelper.setCabsimEnabled(isCabsimOn)
        dspHelper.setInputLevel(inputLevel)
    }

    @Suppress("UNUSED_PARAMETER")
    fun onStopClick(isUserAction: Boolean) {
        dspHelper.stop()
    }

    @Suppress("UNUSED_PARAMETER")
    fun updateSoundCheckPresetParameter(
        editorElement: NewEditorElement,
        changedValue: EditorElementValue<*>,
        controlParameter: PedalParameterDescription,
        combinedParameterDescription: CombinedParameterDescription?,
        editor: NewEditor?,
    ) {
        // A null editor gives an empty map: combined fields are then sent as 0, and a single
        // parameter falls back to the changed value.
        val values = editor?.valueMap.orEmpty()
        if (combinedParameterDescription != null) {
            // A combined parameter is sent as each of its fields, by field name; a field missing
            // from the value map is sent as 0.
            combinedParameterDescription.ids.forEach { field ->
                dspHelper.setParameter(field.name, values[field.name] ?: 0L)
            }
        } else {
            // The editor's stored value wins over the changed value; when neither yields a pedal
            // value, nothing is sent.
            val value = values[controlParameter.id] ?: changedValue.toPedalValue() ?: return
            dspHelper.setParameter(controlParameter.id, value)
        }
    }

    fun resetPreset(editor: NewEditor?) {
        // Re-sends every value in the editor's map to the engine; a null editor sends nothing.
        editor?.valueMap?.forEach { (name, value) -> dspHelper.setParameter(name, value) }
    }
}
