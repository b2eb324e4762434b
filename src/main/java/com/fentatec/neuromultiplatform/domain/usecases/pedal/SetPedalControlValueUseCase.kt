/*
 * Passes an edited editor element and its new value for a pedal to the PedalRepo resolved through
 * Koin, unchanged and in a single call.
 */
package com.fentatec.neuromultiplatform.domain.usecases.pedal

import com.fentatec.neuromultiplatform.domain.entities.Pedal
import com.fentatec.neuromultiplatform.domain.entities.editor.ControlValue
import com.fentatec.neuromultiplatform.domain.entities.editor.EditorElement
import com.fentatec.neuromultiplatform.domain.entities.editor.EditorElementValue
import com.fentatec.neuromultiplatform.domain.entities.editor.NewEditorElement
import com.fentatec.neuromultiplatform.domain.interfaces.PedalRepo
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class SetPedalControlValueUseCase : KoinComponent {

    /**
     * Resolved from Koin when the use case is constructed, so a PedalRepo binding must already be
     * registered or construction fails.
     */
    private val pedalRepo = get<PedalRepo>()

    @Deprecated("use new execute instead", ReplaceWith("Unit"))
    @Suppress("UNUSED_PARAMETER")
    suspend fun <V : ControlValue> execute(
        pedal: Pedal,
        control: EditorElement.Control<V>,
        value: V
    ) {
    }

    suspend fun <T> execute(
        pedal: Pedal,
        elementId: String,
        updatedEditorElement: NewEditorElement,
        updatedValue: EditorElementValue<T>,
    ) {
        // The type T of updatedValue is not checked against updatedEditorElement here, so the
        // caller and repository must keep them matched.
        pedalRepo.updateEditorElementValue(
            pedal = pedal,
            elementId = elementId,
            updatedValue = updatedValue,
            updatedEditorElement = updatedEditorElement
        )
    }
}
