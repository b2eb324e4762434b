/*
 * Turns a flow of pedal query results into a flow of single, possibly null pedals, collecting the
 * upstream through a PedalByIdCollector wrapped around the downstream collector.
 */
package com.fentatec.neuromultiplatform.data.storage.local_storage.pedal

import com.fentatec.neuromultiplatform.data.db.models.PedalDBTO
import io.realm.kotlin.notifications.ResultsChange
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PedalByIdFlow(
    private val upstream: Flow<ResultsChange<PedalDBTO>>
): Flow<PedalDBTO?> {
    override suspend fun collect(collector: FlowCollector<PedalDBTO?>) {
        upstream.collect(PedalByIdCollector(collector))
    }
}
