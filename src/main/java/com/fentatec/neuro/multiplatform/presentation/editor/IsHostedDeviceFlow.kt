/*
 * Turns a nullable Pedal flow into a Boolean flow. Each collect call collects the upstream flow
 * through a new IsHostedDeviceCollector.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.domain.entities.Pedal

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class IsHostedDeviceFlow(private val flow: Flow<Pedal?>) :
    Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(IsHostedDeviceCollector(collector))
    }
}
