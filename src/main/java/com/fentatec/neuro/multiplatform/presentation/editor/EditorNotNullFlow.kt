/*
 * Wraps an editor-state flow so that every value is handed to an EditorNotNullCollector, which
 * delivers NewEditor values to the caller's collector. A new wrapper collector is made for each
 * collection.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.data.editor.NewEditor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EditorNotNullFlow(
    private val source: Flow<Pair<String, NewEditor>?>
) : Flow<NewEditor> {
    override suspend fun collect(collector: FlowCollector<NewEditor>) {
        source.collect(EditorNotNullCollector(collector))
    }
}
