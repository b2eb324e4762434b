package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.domain.usecases.editor.EditorScreenArgs

import kotlinx.coroutines.flow.FlowCollector

internal class EditorScreenModelSpecialMap4Collector(
    private val unsafeFlow: FlowCollector<Boolean>,
) : FlowCollector<EditorScreenArgs?> {
    override suspend fun emit(value: EditorScreenArgs?) {
        unsafeFlow.emit((value as? EditorScreenArgs.PedalEditing)?.isMidiMapShowed ?: false)
    }
}
