/*
 * Returns at once without emitting, so a flow built from it completes with no values.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.infrastructure.communication.command.response.PingResponse
import kotlinx.coroutines.flow.FlowCollector

// Emits nothing.
internal class EmitNoPingResponses : suspend (FlowCollector<PingResponse>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<PingResponse>) {

    }
}
