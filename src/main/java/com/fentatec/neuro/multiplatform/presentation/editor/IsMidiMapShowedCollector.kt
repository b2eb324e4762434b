/*
 * For each screen-args value, emits whether the MIDI map is shown.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.domain.usecases.editor.EditorScreenArgs

import kotlinx.coroutines.flow.FlowCollector

internal class IsMidiMapShowedCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<EditorScreenArgs?> {
    override suspend fun emit(value: EditorScreenArgs?) {
        // Only PedalEditing args carry the flag. Any other args type, or null, yields false.
        downstream.emit((value as? EditorScreenArgs.PedalEditing)?.isMidiMapShowed ?: false)
    }
}
