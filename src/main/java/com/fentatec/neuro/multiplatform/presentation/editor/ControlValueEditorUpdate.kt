/*
 * Packages one control change as an update step for NewEditor.update. It writes the changed value
 * into the element, then applies the pathways tap-tempo rule using the product id of the editor
 * passed in. ApplyAndSendControlValue uses it to rebuild the main editor before sending anything.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.common.pathways.applyPathwaysToggleTapTempoIfNeeded
import com.fentatec.neuromultiplatform.data.editor.NewEditor
import com.fentatec.neuromultiplatform.data.editor.NewEditorUpdateScope
import com.fentatec.neuromultiplatform.domain.entities.editor.EditorElementValue
import com.fentatec.neuromultiplatform.domain.entities.editor.NewEditorElement
import java.util.concurrent.atomic.AtomicReference

internal class ControlValueEditorUpdate(
    private val elementId: AtomicReference<String?>,
    private val updatedEditorElement: NewEditorElement,
    private val changedValue: EditorElementValue<*>,
    private val editor: NewEditor
) : (NewEditorUpdateScope) -> Unit {
    override fun invoke(scope: NewEditorUpdateScope) {
        // The element id is read from the shared reference when the update runs, not when this
        // object is built.
        scope.updateEditorElementValue(elementId.get(), updatedEditorElement, changedValue)
        scope.applyPathwaysToggleTapTempoIfNeeded(editor.productId, changedValue.sendingInfoId)
    }
}
