/*
 * Streams the pedal's current editor into the collector, paired with the pedal's id, and drops
 * null editors. Before the long-running emitAll starts, it launches ShowEditorPlayerAfterDelay in
 * the screen model's scope when the screen is editing a pedal. That job then runs separately from
 * this flow's collection.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import cafe.adriel.voyager.core.model.screenModelScope
import com.fentatec.neuromultiplatform.data.editor.NewEditor
import com.fentatec.neuromultiplatform.domain.entities.Pedal
import com.fentatec.neuromultiplatform.domain.usecases.editor.EditorScreenArgs
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

internal class EmitPedalEditorUpdates(
    private val model: EditorScreenModel,
    private val pedal: Pedal,
) : suspend (FlowCollector<Pair<String, NewEditor>>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<Pair<String, NewEditor>>) {

        // mapLatest cancels an unfinished mapping when a newer editor arrives.
        val pedalCurrentStateEditorFlow = model.getPedalCurrentStateEditorUseCase.execute(pedal.id)
            .mapLatest { currentEditor ->
                currentEditor?.let { pedal.id to it }
            }
            .filterNotNull()

        if (model.screenArgsStateFlow.value is EditorScreenArgs.PedalEditing) {
            model.screenModelScope.launch(block = ShowEditorPlayerAfterDelay(model))
        }

        // Suspends for as long as the use case's flow keeps emitting.
        collector.emitAll(pedalCurrentStateEditorFlow)
    }
}
