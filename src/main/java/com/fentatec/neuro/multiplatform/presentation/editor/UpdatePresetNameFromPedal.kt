/*
 * Writes a pedal-supplied preset name into the editor's name state unless that name is empty while
 * the field already has text.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import kotlinx.coroutines.flow.update

internal class UpdatePresetNameFromPedal(private val name : String,
                                        private val model : EditorScreenModel) {
    suspend operator fun invoke(){
        if (name.isNotEmpty() || model.presetNameText.value.isEmpty()) {
            model._presetNameText.update { name }
        }
    }
}
