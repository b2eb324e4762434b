/*
 * Collector that turns each nullable GlobalEditor into its preset name and emits that name
 * downstream.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.domain.entities.editor.GlobalEditor

import kotlinx.coroutines.flow.FlowCollector

internal class GlobalPresetNameCollector(
    private val downstream: FlowCollector<String>,
) : FlowCollector<GlobalEditor?> {
    override suspend fun emit(value: GlobalEditor?) {
        // A null editor or a null preset name becomes the empty string.
        downstream.emit(value?.presetName ?: "")
    }
}
