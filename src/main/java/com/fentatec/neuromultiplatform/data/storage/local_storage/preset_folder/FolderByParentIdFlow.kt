/*
 * Flow of immutable folder lists: collecting it collects the Realm change source, with
 * FolderByParentIdCollector wrapped around the downstream collector, and makes one source
 * subscription per collect.
 */
package com.fentatec.neuromultiplatform.data.storage.local_storage.preset_folder

import com.fentatec.neuromultiplatform.data.db.models.PresetsFolderDBTO
import io.realm.kotlin.notifications.ResultsChange
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FolderByParentIdFlow(
    private val source: Flow<ResultsChange<PresetsFolderDBTO>>
) : Flow<ImmutableList<PresetsFolderDBTO>> {

    override suspend fun collect(
        collector: FlowCollector<ImmutableList<PresetsFolderDBTO>>
    ) {
        source.collect(FolderByParentIdCollector(collector))
    }
}
