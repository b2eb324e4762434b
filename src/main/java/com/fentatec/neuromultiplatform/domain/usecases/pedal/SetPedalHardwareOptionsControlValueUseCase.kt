/*
 * Declares a suspending, generic execute that takes a pedal, a typed editor control and a value,
 * with V tying the value to that control's value type.
 */
package com.fentatec.neuromultiplatform.domain.usecases.pedal

import com.fentatec.neuromultiplatform.domain.entities.Pedal
import com.fentatec.neuromultiplatform.domain.entities.editor.ControlValue
import com.fentatec.neuromultiplatform.domain.entities.editor.EditorElement
import org.koin.core.component.KoinComponent

class SetPedalHardwareOptionsControlValueUseCase : KoinComponent {
    @Suppress("UNUSED_PARAMETER")
    suspend fun <V : ControlValue> execute(
        pedal: Pedal,
        control: EditorElement.Control<V>,
        value: V
    ) {
        TODO()
    }
}
