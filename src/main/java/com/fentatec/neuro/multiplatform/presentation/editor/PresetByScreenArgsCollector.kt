/*
 * Resolves each screen-args value to the preset it edits and emits that preset downstream.
 * Preset-editing args look the preset up by id, either in the published presets or in the library.
 * Any other args, or null, emit null.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.domain.entities.Preset
import com.fentatec.neuromultiplatform.domain.usecases.editor.EditorScreenArgs

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.firstOrNull

internal class PresetByScreenArgsCollector(
    private val downstream: FlowCollector<Preset?>,
    private val model: EditorScreenModel,
) : FlowCollector<EditorScreenArgs?> {
    override suspend fun emit(value: EditorScreenArgs?) {
        downstream.emit(
            when (val screenArgs = value) {
                is EditorScreenArgs.PresetEditing -> {
                    // Published presets come from a one-shot lookup that returns a result. Library
                    // presets come from a flow.
                    if (screenArgs.published) {
                        // A failed lookup yields no preset
                        model.getPublishedPresetByIdUseCase
                            .execute(screenArgs.presetId).fold(
                                { data -> data },
                                { null }
                            )
                    } else {
                        // Only the first library value is taken, and an empty flow gives null. The
                        // lookup runs inside emit, so the next upstream value waits until it
                        // finishes.
                        model.getLibraryPresetsByIdUseCase
                            .execute(screenArgs.presetId).firstOrNull()
                    }
                }

                else -> null
            }
        )
    }
}
