/*
 * Flow of pedal ids derived from a UiEditablePedalInfo flow. Each collect call collects the source
 * through a new PedalIdCollector.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PedalIdFlow(
    private val source: Flow<UiEditablePedalInfo?>
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        source.collect(PedalIdCollector(collector))
    }
}
