/*
 * Turns the settings flow into a Boolean flow by collecting it through an IsGuestFlowCollector
 * wrapped around the downstream collector.
 */
package com.fentatec.neuromultiplatform.data.repo

import com.fentatec.neuromultiplatform.domain.entities.AppSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class IsGuestFlow(private val upstream: Flow<AppSettings>): Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(IsGuestFlowCollector(collector))
    }
}
