/*
 * For each Pedal update, emits downstream whether that pedal is a hosted device.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.domain.entities.Pedal

import kotlinx.coroutines.flow.FlowCollector

internal class IsHostedDeviceCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<Pedal?> {
    override suspend fun emit(value: Pedal?) {
        downstream.emit(
            when (val currentPedal = value) {
                // No pedal counts as not hosted, so downstream always gets a Boolean and never a
                // null.
                null -> false
                else -> currentPedal.isHostedDevice
            }
        )
    }
}
