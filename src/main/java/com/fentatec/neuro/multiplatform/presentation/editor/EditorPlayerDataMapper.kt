/*
 * Gathers the four inputs that editor playback follows into one EditorPlayerData, field for field
 * and unchanged. A null args, editor or preset stays null. Its suspend four-argument signature
 * matches the transform of a four-flow combine.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.data.editor.NewEditor
import com.fentatec.neuromultiplatform.domain.entities.Preset
import com.fentatec.neuromultiplatform.domain.entities.app_config.EditorPlayerSettings
import com.fentatec.neuromultiplatform.domain.usecases.editor.EditorScreenArgs

internal class EditorPlayerDataMapper :
    suspend (EditorScreenArgs?, NewEditor?, EditorPlayerSettings, Preset?) -> EditorPlayerData {

    override suspend fun invoke(
        args: EditorScreenArgs?,
        editor: NewEditor?,
        playerSettings: EditorPlayerSettings,
        preset: Preset?,
    ): EditorPlayerData {
        return EditorPlayerData(
            args = args,
            editor = editor,
            playerSettings = playerSettings,
            preset = preset,
        )
    }
}
