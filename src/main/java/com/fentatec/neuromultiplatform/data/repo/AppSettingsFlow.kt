/*
 * Adapts a flow of stored settings records into a flow of domain AppSettings: each record the
 * upstream emits is mapped with toEntity and passed on as it arrives, with no buffering.
 */
package com.fentatec.neuromultiplatform.data.repo

import com.fentatec.neuromultiplatform.data.db.models.AppSettingsDBTO
import com.fentatec.neuromultiplatform.data.db.models.toEntity
import com.fentatec.neuromultiplatform.domain.entities.AppSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AppSettingsFlow(
    private val flow: Flow<AppSettingsDBTO>
) : Flow<AppSettings> {
    override suspend fun collect(collector: FlowCollector<AppSettings>) {
        flow.collect { value ->
            collector.emit(value.toEntity())
        }
    }
}
