/*
 * Narrows the settings flow to the encounter banner flag of each AppSettings, read from its
 * appConfig, emitting one Boolean per upstream value, repeats included.
 */
package com.fentatec.neuromultiplatform.data.repo

import com.fentatec.neuromultiplatform.domain.entities.AppSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class IsEncounterBannerShowedFlow(
    private val flow: Flow<AppSettings>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect { value ->
            collector.emit(value.appConfig.isEncounterBannerShowed)
        }
    }
}
