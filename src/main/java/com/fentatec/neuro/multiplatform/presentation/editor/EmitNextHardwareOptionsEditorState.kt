package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.domain.entities.Pedal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first

/**
 * Waits for the pedal's next hardware-options editor state.
 *
 * The current emission is dropped and the following one is emitted into
 * [EditorScreenModel.hardwareOptionsEditorStateFlow].
 */
internal class EmitNextHardwareOptionsEditorState(
    private val model: EditorScreenModel,
    private val pedal: Pedal
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // drop(1) skips the state current at subscription; first() then waits for the next one and
        // stops collecting after it.
        model.hardwareOptionsEditorStateFlow.emit(
            model.getPedalCurrentStateHardwareOptionsEditorUseCase.execute(
                pedal.id,
                pedal.type.productId
            ).drop(1).first()
        )
    }
}
