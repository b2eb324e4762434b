/*
 * Bridges a Realm query's change stream to a list consumer: each ResultsChange reaching emit
 * becomes one immutable list passed to the wrapped downstream, and emit suspends until downstream
 * accepts it.
 */
package com.fentatec.neuromultiplatform.data.storage.local_storage.preset_folder

import com.fentatec.neuromultiplatform.data.db.models.PresetsFolderDBTO
import io.realm.kotlin.notifications.ResultsChange
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.FlowCollector

/** Maps each query result change to an immutable snapshot of its list. */
class FolderByParentIdCollector(
    private val downstream: FlowCollector<ImmutableList<PresetsFolderDBTO>>,
) : FlowCollector<ResultsChange<PresetsFolderDBTO>> {

    override suspend fun emit(value: ResultsChange<PresetsFolderDBTO>) {
        // Copying detaches the emitted list from Realm's results.
        val folders = value.list.toImmutableList()
        downstream.emit(folders)
    }
}
