/*
 * Stops DSP playback whenever a player-settings update reports the editor player as hidden.
 * Updates where the player is shown do nothing.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.domain.entities.app_config.EditorPlayerSettings

internal class StopPlaybackWhenPlayerHidden(
    private val model: EditorScreenModel,
) : suspend (EditorPlayerSettings) -> Unit {

    override suspend fun invoke(playerSettings: EditorPlayerSettings) {
        if (!playerSettings.isEditorPlayerShowed) {
            model.dspPlayerScreenModel.onStopClick(false)
        }
    }
}
