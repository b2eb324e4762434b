package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.domain.entities.Preset
import com.fentatec.neuromultiplatform.domain.usecases.editor.EditorScreenArgs
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

private class UpdateEditorFromPresetCollector(private val collector: FlowCollector<Unit>, private val newEditorScreenArgs
:EditorScreenArgs.HubEditing, private val model: EditorScreenModel) : FlowCollector<Any?>{
    override suspend fun emit(value: Any?) {
        runCatching {
            value as? Result<Preset> ?: error("EditorScreenModel broke")
        }.onSuccess { result->
            val preset = result.getOrThrow()
            val previousState = model.previousState.value
            val newPreviousState = previousState.copy(publishedPresets = previousState.publishedPresets.replace(preset,index = newEditorScreenArgs.id?: error("EditorScreenModel broke")))
            model._previousState.emit(newPreviousState)
            val enabled = previousState?.data?.let {
                preset.updatedAtMs > it.updatedAtMs
            } ?: false
            model._syncEnabled.update { enabled }
            collector.emit(Unit)
        }.onFailure {
            model._previousState.emit(model.previousState.value.copy(error = it))
            collector.emit(Unit)
        }

    }
}

private class UpdateEditorFromPresetFlow(private val source: Flow<Any?>,
                                         private val newEditorScreenArgs
:EditorScreenArgs.HubEditing,
private val model: EditorScreenModel) : Flow<Unit>{
    override suspend fun collect(collector: FlowCollector<Unit>) {
        return source.collect(UpdateEditorFromPresetCollector(collector,newEditorScreenArgs, model))
    }

}
