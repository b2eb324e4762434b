/*
 * Adapts a collector of editors to accept optional id-editor pairs, forwarding only the editor
 * half.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.data.editor.NewEditor
import kotlinx.coroutines.flow.FlowCollector

class EditorNotNullCollector(
    private val collector: FlowCollector<NewEditor>
) : FlowCollector<Pair<String, NewEditor>?> {
    override suspend fun emit(value: Pair<String, NewEditor>?) {
        // A null pair emits nothing downstream.
        value?.second?.let { collector.emit(it) }
    }
}
