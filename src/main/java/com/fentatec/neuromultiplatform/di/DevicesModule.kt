/*
 * Registers four Koin singletons: one implementation each for the USB pedal source, the BLE pedal
 * source, the pedal API factory and the hub connection. Everything in the app that resolves one of
 * these interfaces gets the same instance.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuromultiplatform.infrastructure.communication.BlePedalSource
import com.fentatec.neuromultiplatform.infrastructure.communication.HubConnection
import com.fentatec.neuromultiplatform.infrastructure.communication.PedalApiFactory
import com.fentatec.neuromultiplatform.infrastructure.communication.StandInBlePedalSource
import com.fentatec.neuromultiplatform.infrastructure.communication.StandInHub
import com.fentatec.neuromultiplatform.infrastructure.communication.StandInPedalApiFactory
import com.fentatec.neuromultiplatform.infrastructure.communication.StandInUsbPedalSource
import com.fentatec.neuromultiplatform.infrastructure.communication.UsbPedalSource
import org.koin.core.module.Module
import org.koin.dsl.module

// The pedal and hub connections (USB, BLE, hub) that PedalRepoImpl is built on.
val devicesModule: Module = module {
    // Each binding is keyed by its interface type, so callers must ask Koin for UsbPedalSource and
    // the other interfaces, not for the implementing classes.
    single<UsbPedalSource> { StandInUsbPedalSource() }
    single<BlePedalSource> { StandInBlePedalSource() }
    single<PedalApiFactory> { StandInPedalApiFactory() }
    single<HubConnection> { StandInHub() }
}
