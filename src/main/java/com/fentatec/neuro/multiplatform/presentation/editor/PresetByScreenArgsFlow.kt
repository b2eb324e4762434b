/*
 * Flow of the preset being edited, derived from the screen-args flow. Each collection goes through
 * a PresetByScreenArgsCollector, which uses the model for its lookups.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.domain.entities.Preset
import com.fentatec.neuromultiplatform.domain.usecases.editor.EditorScreenArgs

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PresetByScreenArgsFlow(
    private val flow: Flow<EditorScreenArgs?>,
    private val model: EditorScreenModel,
) : Flow<Preset?> {
    override suspend fun collect(collector: FlowCollector<Preset?>) {
        flow
            .collect(PresetByScreenArgsCollector(collector, model))
    }
}
