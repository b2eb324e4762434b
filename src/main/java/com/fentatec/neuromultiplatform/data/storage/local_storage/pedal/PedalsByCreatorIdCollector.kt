/*
 * Forwards each Realm result change for a creator query as an immutable list, so downstream
 * collectors get the full current set of that creator's pedals on every change.
 */
package com.fentatec.neuromultiplatform.data.storage.local_storage.pedal

import com.fentatec.neuromultiplatform.data.db.models.PedalDBTO
import io.realm.kotlin.notifications.ResultsChange
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.FlowCollector

class PedalsByCreatorIdCollector(
    private val downstream: FlowCollector<ImmutableList<PedalDBTO>>
): FlowCollector<ResultsChange<PedalDBTO>> {

    override suspend fun emit(value: ResultsChange<PedalDBTO>) {
        // The list is copied out of the Realm results before it is emitted.
        downstream.emit(value.list.toImmutableList())
    }
}
