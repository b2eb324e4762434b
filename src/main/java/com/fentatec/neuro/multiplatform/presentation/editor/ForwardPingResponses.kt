/*
 * Bridges the pedal API's ping callback into a channel-backed producer by registering a callback
 * that sends each response to the producer.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.infrastructure.communication.PedalApi
import com.fentatec.neuromultiplatform.infrastructure.communication.command.response.PingResponse
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking

// Forwards the pedal's ping responses into the flow until it is closed.
internal class ForwardPingResponses(
    private val pedalApi: PedalApi
) : suspend (ProducerScope<PingResponse>) -> Unit {
    override suspend fun invoke(scope: ProducerScope<PingResponse>) {

        // trySendBlocking blocks the callback's thread while the channel is full, instead of
        // dropping the response.
        pedalApi.setPingDataCallback { response: PingResponse ->
            scope.trySendBlocking(response)
        }

        // Suspends the producer until the flow is closed or cancelled. Without this, the producer
        // would return and end the flow right after registering the callback.
        scope.awaitClose { }
    }
}
