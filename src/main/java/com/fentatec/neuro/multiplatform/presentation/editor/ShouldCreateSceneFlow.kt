/*
 * Nullable Boolean flow of whether a scene should be created. On each collection it is derived
 * from the screen-args flow through ShouldCreateSceneMapper.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.domain.usecases.editor.EditorScreenArgs
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ShouldCreateSceneFlow(
    private val source: Flow<EditorScreenArgs>
) : Flow<Boolean?> {
    override suspend fun collect(collector: FlowCollector<Boolean?>) {
        source.collect(ShouldCreateSceneMapper(collector))
    }
}
