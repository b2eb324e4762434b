/*
 * Publishes an incoming editor to EditorScreenModel.editorStateFlow unless it belongs to a
 * different product that hasCompatiblePedals rejects. When there is no current editor state, the
 * incoming value, even null, is always emitted.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.data.editor.NewEditor
import kotlinx.coroutines.CoroutineScope

internal class ApplyHubEditorIfCompatible(
    private val newEditor: Pair<String, NewEditor>?,
    private val model: EditorScreenModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val newEditorProductId = newEditor?.second?.productId
        val currentState = model.editorStateFlow.value
        val editorStateFlowProductId = currentState?.second?.productId
        // Ignore editors for pedals that differ from and are incompatible with the current one
        if (currentState != null) {
            val isCompatible = model.hasCompatiblePedals(newEditorProductId, editorStateFlowProductId)
            // Equal product ids pass regardless of the compatibility answer, including the case
            // where both ids are null.
            if (newEditorProductId != editorStateFlowProductId && !isCompatible) {
                return
            }
        }
        model.editorStateFlow.emit(newEditor)
    }
}
