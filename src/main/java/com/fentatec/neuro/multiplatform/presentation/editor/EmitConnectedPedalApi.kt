/*
 * Feeds a collector the PedalApi for the pedal in the given info. A null info or null pedal id
 * emits a single null. Otherwise it emits everything the repository's connected-API flow produces
 * for that id.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.domain.interfaces.PedalRepo
import com.fentatec.neuromultiplatform.infrastructure.communication.PedalApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class EmitConnectedPedalApi(
    private val pedalConnectionRepository: PedalRepo,
) : suspend (FlowCollector<PedalApi?>, UiEditablePedalInfo?) -> Unit {

    override suspend fun invoke(
        collector: FlowCollector<PedalApi?>,
        pedalInfo: UiEditablePedalInfo?
    ) {
        when (val pedalId = pedalInfo?.pedalId) {
            // emitAll suspends until the repository flow completes, so this call lasts as long as
            // that flow does.
            null -> collector.emit(null)
            else -> collector.emitAll(pedalConnectionRepository.getConnectedPedalApi(pedalId))
        }
    }
}
