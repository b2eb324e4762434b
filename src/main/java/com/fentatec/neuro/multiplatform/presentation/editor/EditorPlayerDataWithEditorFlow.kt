/*
 * A cold flow that sends every upstream EditorPlayerData through an EditorPlaybackFilterCollector,
 * which decides what reaches the downstream collector. A new filter is created for each
 * collection, so separate collectors share no filter state.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class EditorPlayerDataWithEditorFlow(
    private val upstream: Flow<EditorPlayerData>,
) : Flow<EditorPlayerData> {

    override suspend fun collect(collector: FlowCollector<EditorPlayerData>) {
        upstream.collect(
            EditorPlaybackFilterCollector(
                downstream = collector,
            ),
        )
    }
}
