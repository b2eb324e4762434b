/*
 * Wraps a downstream collector, forwarding only player data that carries an editor and silently
 * dropping the rest.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import kotlinx.coroutines.flow.FlowCollector

public class EditorPlaybackFilterCollector(
    private val downstream: FlowCollector<EditorPlayerData>,
) : FlowCollector<EditorPlayerData> {

    override suspend fun emit(value: EditorPlayerData) {
        // Null-editor values are discarded without reaching downstream.
        if (value.editor != null) {
            downstream.emit(value)
        }
    }
}
