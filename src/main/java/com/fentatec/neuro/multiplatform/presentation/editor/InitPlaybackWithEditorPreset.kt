/*
 * Starts editor playback from EditorPlayerData. The screen model turns the editor into a preset,
 * and playback starts only when that gives a non-null preset.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.domain.entities.Preset

internal class InitPlaybackWithEditorPreset(
    private val model: EditorScreenModel,
) : suspend (EditorPlayerData) -> Unit {

    override suspend fun invoke(playerData: EditorPlayerData) {
        // The clip id, cab sim flag and input level are taken from the player's own preset. When
        // playerData.preset is null, all three are set to null.
        val preset: Preset? = model.getPresetFromEditor(editor = playerData.editor, useEmptyPedalInfoFallback = true)
            ?.copy(
                defaultClipId = playerData.preset?.defaultClipId,
                isCabSimEnabled = playerData.preset?.isCabSimEnabled,
                inputLevel = playerData.preset?.inputLevel,
            )
        if (preset != null) {
            model.dspPlayerScreenModel.initEditorPlayback(preset, false)
        }
    }
}
