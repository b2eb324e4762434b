// Stand-in for the pedal and Neuro Hub hardware (USB/BLE): in-memory devices that keep what they are sent.
// Which pedals are plugged in comes from the system properties `neuro.pedals` (USB) and `neuro.blePedals` (BLE):
// comma-separated `productId:pedalId[:firmwareVersion][@hubId]` (it keeps control values, data, slots, midi map, hub scenes), e.g. `-Dneuro.pedals=240:pedal-1,281:pedal-2:1.0.2@hub-1`.
package com.fentatec.neuromultiplatform.infrastructure.communication

import com.fentatec.neuromultiplatform.data.json.model.pedal.PedalParameterDescription
import com.fentatec.neuromultiplatform.infrastructure.communication.command.response.PingResponse
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow

private const val SLOT_COUNT = 8

/** One stand-in pedal: control values by `controlId:index`, data blocks by their 2-byte header, preset slots, midi map. */
class StandInPedal(val id: String, val productId: Int, private val factoryFirmware: String, val hubId: String?) {
    class Slot(val name: String, val controls: Map<String, Int>, val data: Map<List<UByte>, List<UByte>>)

    val controls = ConcurrentHashMap<String, Int>()
    val data = ConcurrentHashMap<List<UByte>, List<UByte>>()
    val slots = ConcurrentHashMap<Int, Slot>()
    val ping = MutableStateFlow(PingResponse(0, false))
    var midiMap = ByteArray(0)
    var firmwareVersion = factoryFirmware

    init {
        factoryReset()
    }

    fun factoryReset() {
        controls.clear()
        data.clear()
        slots.clear()
        (0 until SLOT_COUNT).forEach { slots[it] = Slot("Preset ${it + 1}", emptyMap(), emptyMap()) }
        midiMap = ByteArray(16)
        firmwareVersion = factoryFirmware
        ping.value = PingResponse(0, false)
    }
}

/** The stand-in Neuro Hub: per scene slot, the values it holds for each pedal product. */
class StandInHubState(val id: String) {
    val scenes = ConcurrentHashMap<Int, MutableMap<Int, MutableMap<String, Long>>>()
    @Volatile var activeScene = 0
    @Volatile var activeProductId: Int? = null
}

/** All stand-in devices of this process. */
object StandInDevices {
    private val pedals = ConcurrentHashMap<String, StandInPedal>()
    private val hubs = ConcurrentHashMap<String, StandInHubState>()

    fun plugged(property: String): List<FoundPedal> =
        System.getProperty(property).orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }.map { entry ->
            val hubId = entry.substringAfter('@', "").ifEmpty { null }
            val parts = entry.substringBefore('@').split(':')
            val found = FoundPedal(parts[1], parts[0].toInt(), "$property/${parts[1]}", hubId)
            pedals.getOrPut(found.id) { StandInPedal(found.id, found.productId, parts.getOrElse(2) { "1.0.0" }, hubId) }
            found
        }

    fun pedal(id: String): StandInPedal? = pedals[id]

    fun hub(id: String): StandInHubState = hubs.getOrPut(id) { StandInHubState(id) }
}

private fun pluggedFlow(property: String): Flow<List<FoundPedal>> = flow {
    while (true) {
        emit(StandInDevices.plugged(property))
        delay(300)
    }
}.distinctUntilChanged()

class StandInUsbPedalSource : UsbPedalSource {
    override fun connectedPedals(): Flow<List<FoundPedal>> = pluggedFlow("neuro.pedals")
}

class StandInBlePedalSource : BlePedalSource {
    override fun connectedPedals(): Flow<List<FoundPedal>> = pluggedFlow("neuro.blePedals")
}

class StandInPedalApiFactory : PedalApiFactory {
    override fun open(pedalId: String): PedalApi = StandInPedalApi(pedalId)
}

/** The pedal's side of [PedalApi]; calls reach the device while it is plugged in. */
class StandInPedalApi(private val pedalId: String) : PedalApi {
    private val device: StandInPedal get() = StandInDevices.pedal(pedalId) ?: error("Pedal $pedalId is not plugged in")
    private val callbacks = CopyOnWriteArrayList<(PingResponse) -> Unit>()

    override val pingFlow: Flow<PingResponse?> get() = device.ping

    override fun setPingDataCallback(callback: (PingResponse) -> Unit) {
        callbacks += callback
        callback(device.ping.value)
    }

    private fun ping(response: PingResponse) {
        device.ping.value = response
        callbacks.forEach { it(response) }
    }

    override suspend fun hostID(): String? = device.hubId

    override suspend fun firmwareVersion(): String = device.firmwareVersion

    override suspend fun setControlValue(parameter: PedalParameterDescription, value: Int) {
        device.controls["${parameter.controlId}:${parameter.parametricSend?.index ?: 0}"] = value
        ping(device.ping.value.copy(isEdited = true))
    }

    override suspend fun getControlValue(controlId: Int, index: Int): Int? = device.controls["$controlId:$index"]

    override suspend fun setData(vararg data: UByte?) {
        device.data[data.take(2).map { it!! }] = data.map { it!! }
        ping(device.ping.value.copy(isEdited = true))
    }

    override suspend fun getData(header: List<UByte>): List<UByte>? = device.data[header]

    override suspend fun factoryReset() {
        device.factoryReset()
        ping(device.ping.value)
    }

    override suspend fun getMidiMap(structure: String): ByteArray? = device.midiMap.copyOf()

    override suspend fun burnPreset(slot: Int, name: String) {
        device.slots[slot] = StandInPedal.Slot(name, device.controls.toMap(), device.data.toMap())
        ping(PingResponse(slot, false))
    }

    override suspend fun renameSlot(slot: Int, name: String) {
        device.slots.computeIfPresent(slot) { _, s -> StandInPedal.Slot(name, s.controls, s.data) }
    }

    /** The pedal's footswitch: recalls a slot. */
    suspend fun selectSlot(slot: Int) {
        val stored = device.slots[slot] ?: return
        device.controls.clear()
        device.controls.putAll(stored.controls)
        device.data.clear()
        device.data.putAll(stored.data)
        ping(PingResponse(slot, false))
    }

    override suspend fun getSlotNames(): Map<Int, String> = device.slots.mapValues { it.value.name }.toSortedMap()

    /** Answers the read command: the command byte, [offset] zero bytes, then the hardware option controls (ids 100+). */
    override suspend fun readHardwareOptions(command: Int, offset: Int): ByteArray {
        val options = device.controls.filterKeys { it.substringBefore(':').toInt() >= 100 }.toSortedMap(compareBy { it.substringBefore(':').toInt() })
        return byteArrayOf(command.toByte()) + ByteArray(offset) + options.values.map { it.toByte() }.toByteArray()
    }
}

/** The hub's side of [HubConnection]. */
class StandInHub : HubConnection {
    override suspend fun setSceneParam(hubId: String, productId: Int, parameterId: String, value: Int) {
        val hub = StandInDevices.hub(hubId)
        hub.scenes.getOrPut(hub.activeScene) { ConcurrentHashMap() }.getOrPut(productId) { ConcurrentHashMap() }[parameterId] = value.toLong()
        hub.activeProductId = productId
    }

    override suspend fun setPreset(hubId: String, slotIndex: Int, productId: Int, values: Map<String, Long>) {
        val hub = StandInDevices.hub(hubId)
        hub.scenes.getOrPut(slotIndex) { ConcurrentHashMap() }[productId] = ConcurrentHashMap(values)
        hub.activeScene = slotIndex
        hub.activeProductId = productId
    }

    override suspend fun getActiveEditorData(hubId: String): HubEditorData? {
        val hub = StandInDevices.hub(hubId)
        val productId = hub.activeProductId ?: return null
        return HubEditorData(productId, hub.scenes[hub.activeScene]?.get(productId)?.toMap().orEmpty())
    }
}
