/*
 * Collector that turns each Realm result change into a Flow over the presets in that change's
 * list, and emits that inner Flow downstream.
 */
package com.fentatec.neuromultiplatform.data.storage.local_storage.preset

import com.fentatec.neuromultiplatform.data.db.models.LibraryPresetDBTO
import io.realm.kotlin.notifications.ResultsChange
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.asFlow

class PresetByIdCollector(private val collector: FlowCollector<Flow<LibraryPresetDBTO>>) :
    FlowCollector<ResultsChange<LibraryPresetDBTO>> {


    override suspend fun emit(value: ResultsChange<LibraryPresetDBTO>) {
        // An empty result list emits an empty inner flow.
        collector.emit(value.list.asSequence().asFlow())
    }
}
