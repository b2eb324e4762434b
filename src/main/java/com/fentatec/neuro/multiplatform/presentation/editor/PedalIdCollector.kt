/*
 * Maps each optional pedal info to its pedalId, forwarding null when the info itself is null.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import kotlinx.coroutines.flow.FlowCollector

class PedalIdCollector(
    private val collector: FlowCollector<String?>
) : FlowCollector<UiEditablePedalInfo?> {
    override suspend fun emit(value: UiEditablePedalInfo?) {
        collector.emit(value?.pedalId)
    }
}
