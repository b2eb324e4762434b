/*
 * Flow of preset flows: collecting it collects the Realm change flow, and PresetByIdCollector
 * emits one Flow of presets for each change.
 */
package com.fentatec.neuromultiplatform.data.storage.local_storage.preset

import com.fentatec.neuromultiplatform.data.db.models.LibraryPresetDBTO
import io.realm.kotlin.notifications.ResultsChange
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PresetByIdFlow(private val flow: Flow<ResultsChange<LibraryPresetDBTO>>) :
    Flow<Flow<LibraryPresetDBTO>> {


    override suspend fun collect(collector: FlowCollector<Flow<LibraryPresetDBTO>>) {
        flow.collect(PresetByIdCollector(collector))
    }
}
