/*
 * Turns each editor screen args value into a should-create-scene flag and passes it on to the
 * downstream collector.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.domain.usecases.editor.EditorScreenArgs
import kotlinx.coroutines.flow.FlowCollector

class ShouldCreateSceneMapper<T>(
    private val downstream: FlowCollector<Boolean?>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Any value that is not EditorScreenArgs throws ClassCastException here.
        val screenArgs = value as EditorScreenArgs
        // Args other than HubEditing emit false.
        downstream.emit(if (screenArgs is EditorScreenArgs.HubEditing) screenArgs.shouldCreateScene else false)
    }
}
