/*
 * Collects single-object query changes and emits the stored settings object of each, or a new
 * default AppSettingsDBTO while none is stored, so downstream always receives a record.
 */
package com.fentatec.neuromultiplatform.data.repo

import com.fentatec.neuromultiplatform.data.db.models.AppSettingsDBTO
import io.realm.kotlin.notifications.SingleQueryChange
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EmitStoredAppSettingsOrDefault(
    private val flow: Flow<SingleQueryChange<AppSettingsDBTO>>
) : suspend (FlowCollector<AppSettingsDBTO>) -> Unit {
    /**
     * Runs for as long as the upstream keeps emitting.
     */
    override suspend fun invoke(collector: FlowCollector<AppSettingsDBTO>) {
        flow.collect { objectChange ->
            // Fall back to default settings when no stored object exists
            val model = objectChange.obj ?: AppSettingsDBTO()
            collector.emit(model)
        }
    }
}
