/*
 * Lets a collector of nullable pedals receive Realm result changes, passing on only the first
 * pedal of each change.
 */
package com.fentatec.neuromultiplatform.data.storage.local_storage.pedal

import com.fentatec.neuromultiplatform.data.db.models.PedalDBTO
import io.realm.kotlin.notifications.ResultsChange
import kotlinx.coroutines.flow.FlowCollector

class PedalByIdCollector(
    private val downstream: FlowCollector<PedalDBTO?>
): FlowCollector<ResultsChange<PedalDBTO>> {
    override suspend fun emit(value: ResultsChange<PedalDBTO>) {
        // An empty result list emits null instead of throwing.
        downstream.emit(value.list.firstOrNull())
    }
}
