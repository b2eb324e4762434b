/*
 * Turns a stream of AppSettings into a stream of PedalTrsSettings by passing on each value's
 * trsSettings part.
 */
package com.fentatec.neuromultiplatform.data.repo

import com.fentatec.neuromultiplatform.domain.entities.AppSettings
import com.fentatec.neuromultiplatform.domain.entities.PedalTrsSettings
import kotlinx.coroutines.flow.FlowCollector

internal class TrsCalibrationSettingsFlowCollector(private val downstream: FlowCollector<PedalTrsSettings>) :
    FlowCollector<AppSettings> {
    override suspend fun emit(value: AppSettings) {
        // Each upstream value produces one downstream emission, even when trsSettings has not
        // changed.
        downstream.emit(value.trsSettings)
    }
}
