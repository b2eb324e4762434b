/*
 * Maps each emitted AppSettings to its device id, passing an empty string while no id is set, so
 * collectors never receive null.
 */
package com.fentatec.neuromultiplatform.data.repo

import com.fentatec.neuromultiplatform.domain.entities.AppSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DeviceIdFlow(
    private val flow: Flow<AppSettings>
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        flow.collect { value ->
            collector.emit(value.deviceId.orEmpty())
        }
    }
}
