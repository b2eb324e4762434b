package com.fentatec.neuromultiplatform.infrastructure.communication

import kotlinx.coroutines.flow.Flow

/** A pedal found on a transport: its serial id, product id, device path and the hub it sits behind. */
data class FoundPedal(val id: String, val productId: Int, val path: String, val hubId: String? = null)

/** Pedals plugged in over USB. */
interface UsbPedalSource {
    fun connectedPedals(): Flow<List<FoundPedal>>
}

/** Pedals reachable over Bluetooth LE. */
interface BlePedalSource {
    fun connectedPedals(): Flow<List<FoundPedal>>
}

/** Opens the connection to a found pedal. */
interface PedalApiFactory {
    fun open(pedalId: String): PedalApi
}

/** What the active hub scene holds for one pedal: its product and parameter values. */
data class HubEditorData(val productId: Int, val data: Map<String, Long>)

/** The Neuro Hub: scenes holding parameter values per pedal product. */
interface HubConnection {
    suspend fun setSceneParam(hubId: String, productId: Int, parameterId: String, value: Int)

    /** Stores a whole preset's values for [productId] in [slotIndex] of the hub and makes it active. */
    suspend fun setPreset(hubId: String, slotIndex: Int, productId: Int, values: Map<String, Long>)

    suspend fun getActiveEditorData(hubId: String): HubEditorData?
}
