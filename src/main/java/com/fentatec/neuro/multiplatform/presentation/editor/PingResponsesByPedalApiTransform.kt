/*
 * Chooses the ping response stream from the current pedal API. With no API, the stream comes from
 * EmitNoPingResponses. Otherwise, responses arrive through a callbackFlow built by
 * ForwardPingResponses.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.infrastructure.communication.PedalApi
import com.fentatec.neuromultiplatform.infrastructure.communication.command.response.PingResponse
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

class PingResponsesByPedalApiTransform : suspend (FlowCollector<PingResponse>, PedalApi?) -> Unit {
    override suspend fun invoke(collector: FlowCollector<PingResponse>, pedalApi: PedalApi?) {
        // emitAll suspends until the chosen flow completes, so this call lasts as long as that
        // flow.
        collector.emitAll(
            when (pedalApi) {
                null -> flow(EmitNoPingResponses())
                else -> callbackFlow(ForwardPingResponses(pedalApi))
            }
        )
    }
}
