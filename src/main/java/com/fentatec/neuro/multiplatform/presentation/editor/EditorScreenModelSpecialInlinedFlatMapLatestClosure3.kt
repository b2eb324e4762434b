package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.infrastructure.communication.PedalApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

class EditorScreenModelSpecialInlinedFlatMapLatestClosure3 : suspend (FlowCollector<Any?>, PedalApi?) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>, pedalApi: PedalApi?) {
        collector.emitAll(
            when (pedalApi) {
                null -> flow(EditorScreenModelPingResponsePedalApiClosure1x1())
                else -> callbackFlow(EditorScreenModelPingResponseClosure1x1(pedalApi))
            }
        )
    }
}
