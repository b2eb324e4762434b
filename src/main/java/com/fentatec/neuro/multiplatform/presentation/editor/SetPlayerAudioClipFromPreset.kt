/*
 * Sets the DSP player's audio clip from a preset. A null preset makes no call.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.domain.entities.Preset

internal class SetPlayerAudioClipFromPreset(
    private val model: EditorScreenModel,
) : suspend (Preset?) -> Unit {

    override suspend fun invoke(preset: Preset?) {
        if (preset != null) {
            model.dspPlayerScreenModel.editorSetAudioClip(preset)
        }
    }
}
