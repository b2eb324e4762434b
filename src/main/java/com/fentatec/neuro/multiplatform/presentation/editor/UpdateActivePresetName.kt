package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.domain.entities.editor.GlobalEditor

internal class UpdateActivePresetName(
    private val model: EditorScreenModel,
) : suspend (GlobalEditor?, String) -> Unit {

    override suspend fun invoke(
        globalEditor: GlobalEditor?,
        pedalPresetNameText: String
    ) {
        // A null editor gives a null name, which never matches the pedal's text, so the pedal's
        // text is shown.
        val editorName = globalEditor?.presetName

        // Show the editor's preset name only if it matches the name shown on the pedal and is not empty,
        // otherwise show the pedal's name
        model._activePresetName.value = if (editorName == pedalPresetNameText && !editorName.isNullOrEmpty()) editorName else pedalPresetNameText
    }
}
