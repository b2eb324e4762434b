/*
 * Emits everything from the given inner flow into the collector. The signature matches
 * transformLatest's transform, where a newer upstream value cancels the inner flow that is still
 * running.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class FlattenLatestTransform<T> : suspend (FlowCollector<T>, Flow<T>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<T>, latest: Flow<T>) {
        collector.emitAll(latest)
    }
}
