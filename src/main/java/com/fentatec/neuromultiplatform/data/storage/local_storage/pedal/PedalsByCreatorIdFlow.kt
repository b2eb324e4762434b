/*
 * Turns a flow of pedal query results into a flow of immutable pedal lists by passing the upstream
 * through a PedalsByCreatorIdCollector that wraps the downstream collector; each collect call
 * collects the upstream again.
 */
package com.fentatec.neuromultiplatform.data.storage.local_storage.pedal

import com.fentatec.neuromultiplatform.data.db.models.PedalDBTO
import io.realm.kotlin.notifications.ResultsChange
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PedalsByCreatorIdFlow(
    private val upstream: Flow<ResultsChange<PedalDBTO>>
): Flow<ImmutableList<PedalDBTO>> {
    override suspend fun collect(collector: FlowCollector<ImmutableList<PedalDBTO>>) {
        upstream.collect(PedalsByCreatorIdCollector(collector))
    }
}
