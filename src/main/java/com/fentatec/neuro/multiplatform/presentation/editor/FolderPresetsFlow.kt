/*
 * Turns each emitted list of folders into one flat immutable list of their presets, ordered by
 * folder and then by preset within each folder. Each upstream emission produces exactly one
 * downstream emission, which is an empty list when there are no folders or no presets.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.domain.entities.Preset
import com.fentatec.neuromultiplatform.domain.entities.PresetFolder

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FolderPresetsFlow(
    private val source: Flow<ImmutableList<PresetFolder>>
) : Flow<ImmutableList<Preset>> {

    override suspend fun collect(collector: FlowCollector<ImmutableList<Preset>>) {
        source.collect { folders ->
            collector.emit(folders.flatMap { it.presets.toImmutableList() }.toImmutableList())
        }
    }
}
