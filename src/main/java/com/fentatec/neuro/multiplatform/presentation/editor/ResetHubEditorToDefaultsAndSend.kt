/*
 * Resets an editor to its defaults and publishes it as both the current editor state and the hub
 * cache entry. In hub editing, it then stores the editor as a preset in the given slot. Finally,
 * it sends every value to the pedal.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.data.editor.NewEditor
import com.fentatec.neuromultiplatform.domain.usecases.editor.EditorScreenArgs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull

internal class ResetHubEditorToDefaultsAndSend(
    private val newEditor: Pair<String, NewEditor>,
    private val model: EditorScreenModel,
    private val slotIndex: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The pair's first element is kept; only the editor is reset.
        val resetEditor = newEditor.first to newEditor.second.resetToDefaults()
        model.editorStateFlow.emit(resetEditor)
        // The cache is keyed by the reset editor's product id.
        model.hubEditorCache.put(resetEditor.second.productId, resetEditor)

        val editorScreenArgs = model.editorScreenArgs
        val hubId = (editorScreenArgs as? EditorScreenArgs.HubEditing)?.hubId

        // Only hub editing stores the reset preset on the hub before it is sent to the pedal
        if (hubId != null) {
            // If the editor cannot be turned into a preset, the method returns here, so nothing is
            // sent to the pedal either.
            val preset = model.getPresetFromEditor(resetEditor.second, true) ?: return
            model.setPresetToHubPedalEditorUseCase.execute(hubId, slotIndex, preset)
        }

        // With no pedal info or pedal id, the send is skipped. The state and cache updates above
        // still remain.
        val pedalId = model.editablePedalInfoFlow.firstOrNull()?.pedalId ?: return
        model.sendAllToPedal(pedalId, resetEditor.second)
    }
}
