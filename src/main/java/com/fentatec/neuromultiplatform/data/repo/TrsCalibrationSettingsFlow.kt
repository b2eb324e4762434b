/*
 * Exposes the TRS calibration settings as a flow by collecting the settings flow through a
 * TrsCalibrationSettingsFlowCollector that wraps the downstream collector.
 */
package com.fentatec.neuromultiplatform.data.repo

import com.fentatec.neuromultiplatform.domain.entities.AppSettings
import com.fentatec.neuromultiplatform.domain.entities.PedalTrsSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TrsCalibrationSettingsFlow(private val upstream: Flow<AppSettings>): Flow<PedalTrsSettings> {
    override suspend fun collect(collector: FlowCollector<PedalTrsSettings>) {
        upstream.collect(TrsCalibrationSettingsFlowCollector(collector))
    }
}
