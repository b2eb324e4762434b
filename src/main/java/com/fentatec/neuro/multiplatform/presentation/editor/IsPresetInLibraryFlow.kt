package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.domain.usecases.editor.EditorScreenArgs
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Computes a boolean flow indicating whether the preset can be deleted.
 *
 * Rules:
 * - Pedal editing and hub editing can always delete (`true`).
 * - Preset editing: if the edited preset is published, it can always delete (`true`);
 *   otherwise it checks whether the current preset id is included in the preset id list
 *   (`null` when that list is unknown).
 * - Any other or missing args return `true`.
 */
class IsPresetInLibraryFlow(
    private val upstream: Flow<Pair<EditorScreenArgs?, List<String>?>>
) : Flow<Boolean?> {

    override suspend fun collect(collector: FlowCollector<Boolean?>) {
        // Every upstream pair produces exactly one emission. Nothing is filtered or deduplicated
        // here.
        upstream.collect { (innerArgs, presetIds) ->
            collector.emit(
                when (innerArgs) {
                    is EditorScreenArgs.PedalEditing -> {
                        true
                    }
                    is EditorScreenArgs.PresetEditing -> {
                        if (innerArgs.published) {
                            true
                        } else {
                            // While the id list is unknown this emits null rather than false. That
                            // lets collectors tell "not loaded yet" apart from "not in the list".
                            presetIds?.contains(innerArgs.presetId)
                        }
                    }
                    is EditorScreenArgs.HubEditing -> {
                        true
                    }
                    else -> {
                        true
                    }
                }
            )
        }
    }
}
