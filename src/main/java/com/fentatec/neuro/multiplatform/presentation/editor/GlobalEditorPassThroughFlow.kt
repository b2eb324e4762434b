/*
 * Wraps a GlobalEditor flow. Each collect call starts a new collection of the upstream flow and
 * hands it a GlobalEditorPassThroughCollector built around the caller's collector.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.domain.entities.editor.GlobalEditor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class GlobalEditorPassThroughFlow(private val flow: Flow<GlobalEditor>) :
    Flow<GlobalEditor> {
    override suspend fun collect(collector: FlowCollector<GlobalEditor>) {
        flow.collect(GlobalEditorPassThroughCollector(collector))
    }
}
