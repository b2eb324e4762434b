/*
 * Maps a pedal id to the stream of that pedal's editable info.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

class PresetInfoByPedalIdTransform(
    private val model: EditorScreenModel
) : suspend (FlowCollector<UiEditablePedalInfo?>, String?) -> Unit {
    override suspend fun invoke(collector: FlowCollector<UiEditablePedalInfo?>, pedalId: String?) {
        // A null id gives exactly one null value, so downstream still receives an emission.
        val flow = if (pedalId == null) flowOf(null) else model.observePresetInfoFlowUseCase.execute(pedalId)
        // Returns only when the chosen flow completes.
        collector.emitAll(flow)
    }
}
