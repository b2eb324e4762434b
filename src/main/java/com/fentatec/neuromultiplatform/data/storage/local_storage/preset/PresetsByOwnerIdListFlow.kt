/*
 * Flow of immutable preset lists: each collect starts collecting the Realm change flow again, with
 * PresetsByOwnerIdListCollector wrapped around the downstream collector so that it receives every
 * change.
 */
package com.fentatec.neuromultiplatform.data.storage.local_storage.preset

import com.fentatec.neuromultiplatform.data.db.models.LibraryPresetDBTO
import io.realm.kotlin.notifications.ResultsChange
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PresetsByOwnerIdListFlow(private val flow: Flow<ResultsChange<LibraryPresetDBTO>>) :
    Flow<ImmutableList<LibraryPresetDBTO>> {

    override suspend fun collect(collector: FlowCollector<ImmutableList<LibraryPresetDBTO>>) {
        flow.collect(PresetsByOwnerIdListCollector(collector))
    }
}
