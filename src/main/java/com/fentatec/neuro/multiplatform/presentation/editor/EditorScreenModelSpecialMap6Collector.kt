package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.domain.entities.editor.GlobalEditor

import kotlinx.coroutines.flow.FlowCollector

internal class EditorScreenModelSpecialMap6Collector(
    private val unsafeFlow: FlowCollector<GlobalEditor>,
) : FlowCollector<GlobalEditor> {
    override suspend fun emit(value: GlobalEditor) {
        unsafeFlow.emit(value)
    }
}
