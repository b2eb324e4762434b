/*
 * Wraps a downstream collector and, for each Realm results change on library presets, emits that
 * change's current preset list as an immutable copy, one emission per notification.
 */
package com.fentatec.neuromultiplatform.data.storage.local_storage.preset

import com.fentatec.neuromultiplatform.data.db.models.LibraryPresetDBTO
import io.realm.kotlin.notifications.ResultsChange
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.FlowCollector

class PresetsByParentIdListCollector(private val collector: FlowCollector<ImmutableList<LibraryPresetDBTO>>) :
    FlowCollector<ResultsChange<LibraryPresetDBTO>> {

    override suspend fun emit(value: ResultsChange<LibraryPresetDBTO>) {
        // Each call copies the whole current result list, not only the changed entries; an empty
        // result still produces an emission, an empty immutable list.
        collector.emit(value.list.toImmutableList())
    }
}
