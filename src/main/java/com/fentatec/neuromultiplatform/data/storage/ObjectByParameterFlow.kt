package com.fentatec.neuromultiplatform.data.storage

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.collections.immutable.ImmutableList

/*
    Maps each ResultsChange emitted by the upstream flow to an ImmutableList of the current results.
 */
class ObjectByParameterFlow(
    private val upstream: Flow<Any>
): Flow<ImmutableList<Any>> {

    /* Call setupCollector here to start collecting upstream, with completedCollector forwarding the mapped lists */
    override suspend fun collect(collector: FlowCollector<ImmutableList<Any>>) {
        // Each call to collect starts its own upstream collection, so separate collectors share no
        // state.
        collector.setupCollector(upstream)
    }

    /* Collect upstream through a collector that converts every change into a list for this collector */
    private suspend fun FlowCollector<ImmutableList<Any>>.setupCollector(upstream: Flow<Any>) {
        // The wrapper emits into this collector, so mapped lists reach whoever called collect.
        val completedCollector = ObjectByParameterCollector(this)
        upstream.collect(completedCollector)
    }
}
