/*
 * Exposes a nullable GlobalEditor flow as a flow of preset names. Nothing runs until collection,
 * which collects upstream through GlobalPresetNameCollector.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.domain.entities.editor.GlobalEditor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class GlobalPresetNameFlow(private val flow: Flow<GlobalEditor?>) :
    Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        flow.collect(GlobalPresetNameCollector(collector))
    }
}
