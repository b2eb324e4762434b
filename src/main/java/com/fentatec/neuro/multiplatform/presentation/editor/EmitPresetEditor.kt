/*
 * Emits exactly one editor state for a preset. The preset is looked up among published presets or
 * in the library, depending on published. Both paths convert it with toEditorState, and the
 * emitted value is null when the lookup fails or yields nothing.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.data.editor.NewEditor
import com.fentatec.neuromultiplatform.infrastructure.result.Result
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.mapLatest

internal class EmitPresetEditor(
    private val published: Boolean,
    private val model: EditorScreenModel,
    private val presetId: String,
) : suspend (FlowCollector<Pair<String, NewEditor>?>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<Pair<String, NewEditor>?>) {
        if (published) {
            val publishedPreset = model.getPublishedPresetByIdUseCase.execute(presetId)
            // A failed lookup emits null
            val result = when (publishedPreset) {
                is Result.Success -> {
                    model.toEditorState(publishedPreset.value)
                }

                is Result.Error -> {
                    publishedPreset.error
                    null
                }
            }
            collector.emit(result)
        } else {
            val libraryPreset = model.getLibraryPresetsByIdUseCase.execute(
                presetId,
            ).mapLatest {
                it?.let { preset ->
                    model.toEditorState(preset)
                }
            }

            collector.emit(libraryPreset.firstOrNull())

        }
    }
}
