package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.infrastructure.communication.command.response.PingResponse
import kotlinx.coroutines.flow.FlowCollector

// Emits nothing.
internal class EditorScreenModelPingResponsePedalApiClosure1x1 : suspend (FlowCollector<PingResponse>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<PingResponse>) {

    }
}
