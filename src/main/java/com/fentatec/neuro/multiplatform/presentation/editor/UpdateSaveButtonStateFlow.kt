/*
 * Turns a flow of optional editor-argument and pedal pairs into a flow of save-button states; each
 * collection wraps the downstream collector in UpdateSaveButtonStateFlowCollector and collects the
 * source through it.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.domain.entities.Pedal
import com.fentatec.neuromultiplatform.domain.usecases.editor.EditorScreenArgs
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class UpdateSaveButtonStateFlow(private val source: Flow<Pair<EditorScreenArgs?,Pedal?>>,
                                       ) : Flow<EditorSaveButtonState>{
    override suspend fun collect(collector: FlowCollector<EditorSaveButtonState>) {
        return source.collect(UpdateSaveButtonStateFlowCollector(collector))
    }

}
